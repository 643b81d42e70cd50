/*
 * Cancel button of the login wait dialog: it sets canShowResult to false so onPostExecute skips
 * its toasts and navigation, then closes the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {
    final LoginTask task;

    LoginCancelListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.canShowResult = false;
        task.progressDialog.cancel();
    }
}
