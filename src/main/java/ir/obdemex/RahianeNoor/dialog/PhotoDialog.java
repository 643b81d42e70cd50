/*
 * Plain dialog with no title bar that shows the dialog_photo layout.
 */
package ir.obdemex.RahianeNoor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import ir.obdemex.RahianeNoor.R;

public class PhotoDialog extends Dialog {

    Activity activity;

    public PhotoDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requesting the feature after setContentView would throw, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo);
    }
}
