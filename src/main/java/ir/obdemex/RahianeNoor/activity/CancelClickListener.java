package ir.obdemex.RahianeNoor.activity;

import android.view.View;

/**
 * Stops GeneralNoteArchiveTask from opening its screen; the task itself keeps running.
 */
class CancelClickListener implements View.OnClickListener {

    final GeneralNoteArchiveTask owner;

    CancelClickListener(GeneralNoteArchiveTask h) {

        owner = h;
    }

    @Override
    public void onClick(View v) {
        owner.home.showLoadResult = false;
        owner.home.baseDialog.cancel();
    }
}
