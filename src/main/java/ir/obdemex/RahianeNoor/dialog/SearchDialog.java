/*
 * Shows a title-less search dialog from dialog_search with a search button and labels for name,
 * last name and city, all in the bold asset font. Only searchButton is kept as a field, and it is
 * filled in onCreate, so it is null until the dialog is first shown or created. The labels are
 * local and set once.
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

public class SearchDialog extends Dialog {

    Activity activity;
    Button searchButton;

    public SearchDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        searchButton = (Button) findViewById(R.id.btn_searchDo);
        searchButton.setText("جستجو");
        searchButton.setTypeface(typeface);

        TextView nameTxt = (TextView) findViewById(R.id.txt_nameSearch);
        nameTxt.setTypeface(typeface);
        // Written as Unicode escapes rather than a literal string, while the last-name label just
        // below uses plain literal text.
        nameTxt.setText("\u0646\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0627\u0645");

        TextView lastNameTxt = (TextView) findViewById(R.id.txt_lastNameSearch);
        lastNameTxt.setTypeface(typeface);
        lastNameTxt.setText("نام خانوادگی");

        TextView cityTxt = (TextView) findViewById(R.id.txt_citySearch);
        cityTxt.setTypeface(typeface);
        cityTxt.setText("\u0634\u0640\u0640\u0640\u0640\u0647\u0631");
    }
}
