/*
 * Cancel button of the forgot-password wait dialog: it clears the task's dialogActive flag and
 * dismisses the progress dialog, but it does not cancel the AsyncTask itself.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class ForgetPasswordCancelListener implements View.OnClickListener {
    final ForgetPasswordTask task;

    ForgetPasswordCancelListener(ForgetPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.dialogActive = false;
        task.progressDialog.cancel();
    }
}
