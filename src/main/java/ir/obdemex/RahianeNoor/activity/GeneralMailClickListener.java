/*
 * Closes the contact dialog, then asks the system to open a mail app on a mailto URI with a preset
 * subject, started from Home_General.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.obdemex.RahianeNoor.dialog.ContactUsDialog;

class GeneralMailClickListener implements View.OnClickListener {

    final Home_General owner;
    final ContactUsDialog dialog;

    GeneralMailClickListener(Home_General owner, ContactUsDialog dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // The dialog is closed before the intent is built, so it is gone even if starting the
        // activity fails.
        dialog.cancel();
        Intent email = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:info@company.example?subject=راهیان نور");
        email.setData(data);
        owner.startActivity(email);
    }
}
