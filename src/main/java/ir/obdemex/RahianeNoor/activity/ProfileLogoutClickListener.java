/*
 * Handles the confirm button of the logout dialog by starting a LogoutTask for the profile.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import java.util.ArrayList;

class ProfileLogoutClickListener implements View.OnClickListener {
    final MyProfile profile;
    final ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog;

    ProfileLogoutClickListener(MyProfile profile, ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog) {
        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // execute only queues the background work, so the dialog is cancelled right away on the
        // main thread while the wipe is still running.
        new LogoutTask(profile).execute(new ArrayList[0]);
        dialog.cancel();
    }
}
