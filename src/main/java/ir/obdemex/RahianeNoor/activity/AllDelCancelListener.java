/*
 * Wires the loading dialog's cancel button: clears Home's showLoadResult flag, so finished results
 * are dropped, and closes the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class AllDelCancelListener implements View.OnClickListener {
    final AllDelTask task;
    AllDelCancelListener(AllDelTask task){
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

    }
}
