/*
 * Click handler for the photo delete prompt's cancel button: it only closes the two-button dialog,
 * so the photo, its file and its list entries stay as they were.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class MyPhotoWithdrawCancelListener implements View.OnClickListener {
    final DeletePhotoClickListener host;
    final ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog;

    MyPhotoWithdrawCancelListener(DeletePhotoClickListener host, ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
