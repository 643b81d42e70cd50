/*
 * Handles the Cancel button of the profile-update progress dialog. It only closes the dialog; the
 * task keeps running and onPostExecute still shows its toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class UpdateProfileCancelListener implements View.OnClickListener {
	final UpdateProfileTask task;

	UpdateProfileCancelListener(UpdateProfileTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		this.task.progressDialog.cancel();
	}
}
