/*
 * Closes the delete-confirmation dialog without changing the database or the list, so the note
 * stays where it was.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

class DeleteCancelListener implements View.OnClickListener {
    final DeleteDellClickListener parent;
    final TwoButtonDialog dialog;
    DeleteCancelListener(DeleteDellClickListener parent, TwoButtonDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
            // if cancels
    @Override
    public void onClick(View v) {
       // Pressing No only dismisses the dialog.
       dialog.cancel();
    }

}
