/*
 * Shows a title-less dialog from dialog_select_photo with a gallery button and a camera button,
 * labelled in Persian and set in the bold asset font. Both buttons are package-visible fields
 * assigned in onCreate, so they stay null until the dialog is first shown or created. No click
 * handling is attached here.
 */
package ir.obdemex.RahianeNoor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import ir.obdemex.RahianeNoor.R;

public class SelectPhotoDialog extends Dialog {

    Activity activity;
    Button galleryButton;
    Button cameraButton;

    public SelectPhotoDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_photo);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        galleryButton = (Button) findViewById(R.id.btn_gallery);
        galleryButton.setText("گالری");
        galleryButton.setTypeface(typeface);

        cameraButton = (Button) findViewById(R.id.btn_camera);
        cameraButton.setText("دوربین");
        cameraButton.setTypeface(typeface);
    }
}
