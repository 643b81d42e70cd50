/*
 * Cancel button of the photo-page wait dialog. Clearing active makes onPostExecute skip the grid
 * refresh and the error toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener {
    final PhotoDownloadTask task;

    DownloadCancelListener(PhotoDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.active = false;
        task.progressDialog.cancel();
    }
}
