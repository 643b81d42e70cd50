package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class PhotoCancelListener implements View.OnClickListener {
    final PhotoLoadTask task;

    PhotoCancelListener(PhotoLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

    }
}
