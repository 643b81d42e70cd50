/*
 * Handles the Cancel button of the change-password progress dialog. It clears the task's active
 * flag so that onPostExecute shows no result toast, then closes the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class ChangePasswordCancelListener implements View.OnClickListener {
	final ChangePasswordTask task;

	ChangePasswordCancelListener(ChangePasswordTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		this.task.active = false;
		this.task.progressDialog.cancel();
	}
}
