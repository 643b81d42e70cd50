/*
 * Builds a title-less password-change dialog from the dialog_change_pass layout and gives its save
 * button and three field labels Persian text in one bold asset font. The constructor only keeps
 * the activity, and all view work waits for onCreate, which Android runs on the first show() or
 * create(). Until then saveButton stays null.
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

public class ChangePasswordDialog extends Dialog {

    Activity activity;
    Button saveButton;

    public ChangePasswordDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_pass);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        saveButton = (Button) findViewById(R.id.btn_savePassNew);
        saveButton.setText("ذخیره");
        saveButton.setTypeface(typeface);

        TextView oldTxt = (TextView) findViewById(R.id.txt_passWord_old);
        oldTxt.setTypeface(typeface);
        oldTxt.setText("رمز عبور قبلی");

        TextView newPassTxt = (TextView) findViewById(R.id.txt_passWord_new);
        newPassTxt.setTypeface(typeface);
        newPassTxt.setText("رمز عبور جدید");

        TextView reNewPassTxt = (TextView) findViewById(R.id.txt_rePassWord_new);
        reNewPassTxt.setTypeface(typeface);
        reNewPassTxt.setText("تکرار رمز عبور جدید");
    }
}
