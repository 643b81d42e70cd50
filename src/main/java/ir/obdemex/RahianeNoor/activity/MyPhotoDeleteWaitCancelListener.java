/*
 * Click handler for the wait dialog's cancel button while an image is being deleted: it closes the
 * progress dialog, sets the task's cancelled flag, reopens MyImages and finishes the current
 * activity.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;

class MyPhotoDeleteWaitCancelListener implements View.OnClickListener {
    final ImageDeleteTask task;

    MyPhotoDeleteWaitCancelListener(ImageDeleteTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.progressDialog.cancel();
        Intent restart = new Intent(task.activity, MyImages.class);
        task.cancelled = true;
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        task.activity.startActivity(restart);
        task.activity.finish();
    }
}
