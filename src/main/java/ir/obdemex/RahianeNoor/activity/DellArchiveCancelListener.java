package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class DellArchiveCancelListener implements View.OnClickListener {
    final DellArchiveTask2 task;
    DellArchiveCancelListener(DellArchiveTask2 task){
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

    }
}
