/*
 * Handles the cancel button of the registration progress dialog. It cancels the RegisterTask
 * without interrupting its thread; AsyncTask then calls onCancelled instead of onPostExecute, so
 * no result toast appears.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class RegisterCancelListener implements View.OnClickListener {
    final RegisterTask task;

    RegisterCancelListener(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.cancel(false);
        task.progressDialog.cancel();
    }
}
