/*
 * Shows a title-less forgotten-password dialog from dialog_forgetpass. onCreate sets the content
 * and then calls setupViews, which puts the bold asset font and Persian text on the dialog's
 * button and its instruction label. Unlike the sibling dialogs, it keeps no view fields.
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

public class ForgetPasswordDialog extends Dialog {

    Activity activity;

    public ForgetPasswordDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    /**
     * Needs the content view already set. If it is called before onCreate, findViewById returns
     * null and the first setTypeface throws.
     */
    public void setupViews() {

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        Button ok = (Button) findViewById(R.id.btn_sendMail);
        ok.setTypeface(typeface);
        ok.setText("ارسال شود");

        TextView emailTxt = (TextView) findViewById(R.id.txt_email_forget);
        emailTxt.setTypeface(typeface);
        emailTxt.setText("لطفا ایمیلی که با آن ثبت نام نموده اید را وارد نمایید. رمز عبور ،به آدرس پست الکترونیک شما ارسال خواهد شد.");
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgetpass);
        setupViews();
    }
}
