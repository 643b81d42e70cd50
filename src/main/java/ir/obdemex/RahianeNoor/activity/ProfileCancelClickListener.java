/*
 * Handles the dismiss button of the logout confirmation dialog: the click only cancels the dialog,
 * so no logout or data change happens.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class ProfileCancelClickListener implements View.OnClickListener {
    final MyProfile profile;
    final ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog;

    ProfileCancelClickListener(MyProfile profile, ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog) {
        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
