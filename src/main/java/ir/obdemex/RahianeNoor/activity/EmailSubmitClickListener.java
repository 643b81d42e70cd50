/*
 * Submit handler for the forgot-password email field. It copies the typed text onto the LogIn
 * activity and validates it with LogIn.isValidEmail. It then requires a connected network before
 * starting ForgetPasswordTask. Either failure only shows a toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

class EmailSubmitClickListener implements View.OnClickListener {


    final LogIn owner;
    final EditText emailInput;

    EmailSubmitClickListener(LogIn h, EditText e) {

        owner = h;
        emailInput = e;
    }


    @Override
    public void onClick(View v) {
        // The text is stored before validation, so owner.forgotPasswordEmail holds it even when it
        // is rejected.
        owner.forgotPasswordEmail = emailInput.getText().toString();
        if (LogIn.isValidEmail(owner.forgotPasswordEmail)) {

            ConnectivityManager connManager = (ConnectivityManager) owner.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no network, so the null test must
            // come first, before the other two calls.
            if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {

                ForgetPasswordTask task = new ForgetPasswordTask(owner, true);
                // The task takes no input, so an empty array satisfies execute's varargs.
                task.execute(new ArrayList[0]);

            } else {
                Toast.makeText(owner, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(owner, "آدرس الکترونیکی وارد شده معتبر نیست", Toast.LENGTH_SHORT).show();
        }
    }
}
