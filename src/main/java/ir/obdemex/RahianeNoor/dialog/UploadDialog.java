/*
 * Shows a title-less upload dialog from dialog_upload, with a status text view, an animated line
 * of text and a cancel button in the bold asset font. The back key is swallowed while the dialog
 * is open, so it does not close the dialog.
 */
package ir.obdemex.RahianeNoor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;

public class UploadDialog extends Dialog {

    Activity activity;
    TextView uploadText;
    Button cancelButton;

    public UploadDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");

        // Kept as a field but given no text or typeface here, so it shows what the layout defines
        // until changed through the field.
        uploadText = (TextView) findViewById(R.id.txt_uploadDialog);
        TextView salavatTxt = (TextView) findViewById(R.id.txt_salavat);
        // The animation starts before the text is set. This label gets no custom typeface, so it
        // keeps the layout's font.
        salavatTxt.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_left_to_right));
        salavatTxt.setText("\u0627\u0644\u0651\u0644\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u06cc \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f \u0648\u064e\u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f \u0648\u064e\u0639\u064e\u062c\u0651\u0650\u0644 \u0641\u064e\u0631\u064e\u062c\u064e\u0647\u064f\u0645");

        cancelButton = (Button) findViewById(R.id.btn_Cancel);
        cancelButton.setText("انصراف");
        cancelButton.setTypeface(typeface);
    }

    // back button is ignored while this dialog is shown
    @Override
    public void onBackPressed() {

        return;
    }
}
