/*
 * Cancel button of the photo load dialog: clearing showLoadResult makes handleResult skip storing
 * the photos and opening MyImages.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class MyPhotosLoadCancelListener implements View.OnClickListener {
    final MyPhotosLoadTask task;

    MyPhotosLoadCancelListener(MyPhotosLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

    }
}
