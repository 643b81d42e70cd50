/*
 * Confirm handler for a two-button dialog: it starts a ClearDataTask for the Home activity with an
 * empty argument array, then closes the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

import java.util.ArrayList;

class ClearDataClickListener implements View.OnClickListener {
    final TwoButtonDialog dialog;
    final Home home;

    ClearDataClickListener(Home home, TwoButtonDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new ClearDataTask(home).execute(new ArrayList[0]);
        dialog.cancel();
    }
}
