/*
 * Handles the change-password button of UpdateProfile. It copies the three fields into the profile
 * and validates them. Only when both new entries match, isValidPassword accepts the new one, and a
 * network is connected does it start a ChangePasswordTask. A mismatch, a missing network or an
 * empty field each shows a toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class UpdatePasswordClickListener implements View.OnClickListener {
    final UpdateProfile profile;
    final EditText oldPasswordField;
    final EditText newPasswordField;
    final EditText confirmPasswordField;
    final ConnectivityManager connectivity;

    UpdatePasswordClickListener(UpdateProfile profile, EditText oldPasswordField,
                                EditText newPasswordField, EditText confirmPasswordField,
                                ConnectivityManager connectivity) {
        this.profile = profile;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.connectivity = connectivity;
    }

    @Override
    public void onClick(View v) {
        profile.currentPassword = oldPasswordField.getText().toString();
        profile.password = newPasswordField.getText().toString();
        profile.rePassword = confirmPasswordField.getText().toString();
        // matches("") is true only for an empty string, so input with only spaces counts as
        // filled. The confirm field is checked only through passwordsMatch.
        if (!profile.currentPassword.matches("") && !profile.password.matches("")) {
            if (!profile.passwordsMatch(profile.password, profile.rePassword)) {
                Toast.makeText(profile, "عدم مطابقت رمز عبور", Toast.LENGTH_SHORT).show();
            } else if (profile.passwordsMatch(profile.password, profile.rePassword)
                    && profile.isValidPassword(profile.password)) {
                boolean hasNet = connectivity.getActiveNetworkInfo() != null
                        && connectivity.getActiveNetworkInfo().isAvailable()
                        && connectivity.getActiveNetworkInfo().isConnected();
                if (hasNet) {
                    // The profile is passed as both constructor arguments, and the task receives
                    // "RUN" as its single parameter.
                    ChangePasswordTask task = new ChangePasswordTask(profile, profile);
                    task.execute(new String[]{"RUN"});
                } else {
                    Toast.makeText(profile, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (profile.currentPassword.matches("")) {
            Toast.makeText(profile, "لطفاً رمز عبور قبلی را وارد نمایید", Toast.LENGTH_SHORT).show();
        } else if (profile.password.matches("")) {
            Toast.makeText(profile, "لطفاً رمز عبور جدید را وارد نمایید", Toast.LENGTH_SHORT).show();
        }
    }
}
