/*
 * Click handler for the withdraw prompt's cancel button: it only closes the two-button dialog,
 * leaving the row, its send state and the server untouched.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

class MyNoteWithdrawCancelListener implements View.OnClickListener {
    final TwoButtonDialog dialog;
    final DeleteDellClickListener parent;
    MyNoteWithdrawCancelListener(DeleteDellClickListener parent, TwoButtonDialog finalDialog) {
        this.parent = parent;
        this.dialog = finalDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
