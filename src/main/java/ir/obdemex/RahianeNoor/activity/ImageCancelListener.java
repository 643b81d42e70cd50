/*
 * Cancel button of the single-image dialog. Clearing active stops ImageProgressListener from
 * showing the photo or an error once the download ends.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class ImageCancelListener implements View.OnClickListener {
    final ImageDownloadTask task;

    ImageCancelListener(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.keepResult = false;
        task.active = false;
        task.progressDialog.cancel();
    }
}
