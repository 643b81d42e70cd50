/*
 * Cancel handler for the search wait dialog: suppresses the result handling, closes the dialog and
 * clears all locally stored photos.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class SearchCancelListener implements View.OnClickListener
{
    final PhotoSearchTask task;

    SearchCancelListener(PhotoSearchTask task)
    {
      this.task = task;
    }

	@Override
	public void onClick(View v) 
	{
		task.shouldShow=false;
		task.waitDialog.cancel();
		task.photos.database.clearAllPhotos();
	}
}
