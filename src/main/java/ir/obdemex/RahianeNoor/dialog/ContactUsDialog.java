/*
 * Shows a title-less contact dialog from dialog_contactus with a send-mail button and a support
 * phone line, both in the bold asset font. sendButton is assigned in onCreate, so it is null until
 * the dialog is first shown or created.
 */
package ir.obdemex.RahianeNoor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;

public class ContactUsDialog extends Dialog {

    Activity activity;
    Button sendButton;

    public ContactUsDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contactus);

        // createFromAsset throws if the font file is missing from assets, which would abort the
        // dialog's creation before any view is styled.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        sendButton = (Button) findViewById(R.id.btn_sendMail);
        sendButton.setText("ارسال ایمیل");
        sendButton.setTypeface(typeface);

        TextView phoneTxt = (TextView) findViewById(R.id.txt_phoneSupport);
        phoneTxt.setText("تلفن پشتیبانی : 12345678-021");
        phoneTxt.setTypeface(typeface);
    }
}
