/*
 * Closes the delete-confirmation dialog opened by DeletePhotoClickListener when its No button is
 * tapped, leaving the photo and the activity's lists unchanged.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

final class CancelDialogListener implements View.OnClickListener {
    final TwoButtonDialog dialog;
    final DeletePhotoClickListener parentListener;

    CancelDialogListener(DeletePhotoClickListener parentListener, TwoButtonDialog dialog) {
        this.parentListener=parentListener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
