/*
 * Closes the contact dialog and opens the device's mail app through an ACTION_VIEW mailto intent
 * with the recipient and subject already filled in.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.obdemex.RahianeNoor.dialog.ContactUsDialog;

class MailClickListener implements View.OnClickListener {
    final ContactUsDialog dialog;
    final Home home;

    MailClickListener(Home home, ContactUsDialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        Intent email = new Intent(Intent.ACTION_VIEW);
        email.setData(Uri.parse("mailto:info@contact.example?subject=راهیان نور"));
        home.startActivity(email);
    }
}
