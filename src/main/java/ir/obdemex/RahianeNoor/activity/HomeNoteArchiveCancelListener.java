/*
 * Cancel button of HomeNoteArchiveTask's wait dialog: it clears home.showLoadResult so
 * handleResult shows nothing and closes the dialog, while the task keeps running.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class HomeNoteArchiveCancelListener implements View.OnClickListener {
    final HomeNoteArchiveTask task;
    HomeNoteArchiveCancelListener(HomeNoteArchiveTask task){
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

    }
}
