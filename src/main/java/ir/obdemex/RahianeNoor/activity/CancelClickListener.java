package ir.obdemex.RahianeNoor.activity;

import android.view.View;

/**
 * Stops LoadDeleteArchiveTask from opening its screen; the task itself keeps running.
 */
class CancelClickListener implements View.OnClickListener {

    final LoadDeleteArchiveTask owner;

    CancelClickListener(LoadDeleteArchiveTask h) {

        owner = h;
    }

    @Override
    public void onClick(View v) {
        owner.home.showLoadResult = false;
        owner.home.baseDialog.cancel();
    }
}
