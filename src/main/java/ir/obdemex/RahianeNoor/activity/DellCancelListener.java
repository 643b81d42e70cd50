/*
 * Handles the cancel button of the archive wait dialog: closes the dialog and stops the task's
 * result handling.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class DellCancelListener implements View.OnClickListener
{
    final DellArchiveTask task;

    DellCancelListener(DellArchiveTask task)
    {
      this.task = task;
    }

	@Override
	public void onClick(View v) 
	{
		task.shouldShow=false;
		task.waitDialog.cancel();
		
	}
}
