/*
 * Cancel handler for a two-button dialog on Home: it only closes the dialog and changes nothing
 * else.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

class DismissClickListener implements View.OnClickListener {
    final TwoButtonDialog dialog;
    final Home home;

    DismissClickListener(Home home, TwoButtonDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
