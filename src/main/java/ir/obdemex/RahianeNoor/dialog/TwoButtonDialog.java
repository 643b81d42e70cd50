/*
 * Shows a title-less yes/no dialog from dialog_twobtn, labelling its two buttons in Persian with
 * the bold asset font. The buttons are package-visible fields assigned only in onCreate, so they
 * are null before the first show() or create(). The labels are fixed here rather than passed in.
 */
package ir.obdemex.RahianeNoor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import ir.obdemex.RahianeNoor.R;

public class TwoButtonDialog extends Dialog {

    Activity activity;
    Button yesButton;
    Button noButton;

    public TwoButtonDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_twobtn);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        yesButton = (Button) findViewById(R.id.btnYes);
        yesButton.setText("بله");
        yesButton.setTypeface(typeface);

        noButton = (Button) findViewById(R.id.btnNo);
        noButton.setText("خیر");
        noButton.setTypeface(typeface);
    }
}
