/*
 * Shows the signed-in main menu. initButtons gives eight buttons a shared asset font and Persian
 * labels, and sends all their clicks to onClick, which switches on the view id. Items backed by
 * local data open their screen at once when DatabaseHelper lists rows; otherwise they start a
 * background task, but only after confirming an active, connected network. The exit action and the
 * logout button share one confirmation dialog built in onBackPressed, which reuses the typeface
 * loaded in initButtons. onCreate must set the layout before initButtons, because every button is
 * found by id in it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.ContactUsDialog;
import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

public class Home extends Activity implements View.OnClickListener {
    /**
     * Static, so every instance shares it, and each run of onCreate reassigns it from the default
     * preferences; readers see the value set by the most recently created Home.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * One helper per activity; onClick queries it on every click, so the local row counts it acts
     * on are read fresh each time.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(Home.this);
    Typeface typeface;
    Boolean showLoadResult = true;
    String androidId;
    UploadDialog baseDialog;





    /**
     * Loads the font once and reuses one Button variable for every lookup. Each id must exist in
     * the home layout, or findViewById returns null and the setTypeface call that follows throws.
     */
    private void initButtons() {


        // Kept in a field because onBackPressed also styles the dialog's warning text with it.
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Mj_Flow Bold.ttf");


        Button btn = (Button) findViewById(R.id.btn_myImages);
        btn.setTypeface(typeface);
        btn.setText("تصاویر متخب من");
        btn.setOnClickListener(Home.this);

         btn = (Button) findViewById(R.id.btn_registerUser);
        btn.setTypeface(typeface);
        btn.setText("پروفایل من");
        btn.setOnClickListener(Home.this);

        btn = (Button) findViewById(R.id.btn_ContactUs);
        btn.setTypeface(typeface);
        btn.setText("تماس با ما");
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_guide);
        btn.setTypeface(typeface);
        btn.setText("راهنما");
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_logOut);
        btn.setTypeface(typeface);
        btn.setText("خروج");
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_allPhotos);
        btn.setTypeface(typeface);
        btn.setText("تصاویر ارسالی");
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_dellNeveshtes);
        btn.setTypeface(typeface);
        btn.setText("دلنوشته ها");
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_myDellNeveshte);
        btn.setTypeface(typeface);
        btn.setText("دلنوشته های من");
        btn.setOnClickListener(this);
    }



    /**
     * Creates G.tempDir and G.finalDir when they are not already directories. mkdirs also builds
     * any missing parent folders, and its boolean result is not checked here.
     */
    public void createDirectories() {
        if (!(new File(G.tempDir).isDirectory())) {
            new File(G.tempDir).mkdirs();
        }

        if (!(new File(G.finalDir).isDirectory())) {
            new File(G.finalDir).mkdirs();
        }

    }




    /**
     * Makes leaving require confirmation. A TwoButtonDialog gets a transparent window background
     * and is shown, then its yes and no buttons are wired to ClearDataClickListener and
     * DismissClickListener, each of which receives the activity and the dialog.
     */
    public void onBackPressed() {
        final TwoButtonDialog dialog = new TwoButtonDialog(Home.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Shown before the findViewById calls below, because a dialog that sets its layout in
        // onCreate has no child views until it is first shown.
        dialog.show();
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        TextView txtWarning = (TextView) dialog.findViewById(R.id.txtWarning);
        txtWarning.setText("آیا می خواهید از برنامه خارج شوید؟");
        txtWarning.setTypeface(typeface);
        btnYes.setOnClickListener(new ClearDataClickListener(Home.this, dialog));
        btnNo.setOnClickListener(new DismissClickListener(Home.this, dialog));

    }
    @Override
    public void onClick(View v) {

        // A load cancelled earlier must not keep this one from opening its screen.
        showLoadResult = true;

        // Fetched once per click and reused by every network check in the cases below.
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        switch (v.getId()){

            case R.id.btn_registerUser:
                // Any listed user row means a profile exists, so MyProfile opens. With zero rows,
                // Register opens with update=false.
                if (dbHelper.listUserEntries().size() > 0 ){
                    startActivity(new Intent(Home.this,MyProfile.class));
                }
                else{
                    Intent intent = new Intent(Home.this, Register.class);
                    intent.putExtra("update", false);
                    startActivity(intent);
                }

                break;
            case R.id.btn_ContactUs:
            ContactUsDialog dialog = new ContactUsDialog(Home.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // Tapping outside closes the contact dialog. Its send button is looked up only after
            // show() and handed to MailClickListener together with the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

                Button btnSendEmail = (Button) dialog.findViewById(R.id.btn_sendMail);
                btnSendEmail.setOnClickListener(new MailClickListener(Home.this,
                        dialog));

                break;
            case R.id.btn_logOut:

                // Logout reuses the back-press confirmation instead of exiting directly.
                onBackPressed();

                break;

            case R.id.btn_myImages:
                // Local photo ids skip the network: with at least one id, MyImages opens at once;
                // with none, MyPhotosLoadTask fetches the list.
                if (dbHelper.listMyPhotoIds().size() > 0) {
                    startActivity(new Intent(Home.this,MyImages.class));
                }

                else{
                    // getActiveNetworkInfo returns null when no network is active, so the null
                    // test must come first. The task runs only when the network is both available
                    // and connected; otherwise a toast is shown.
                    if (cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                        new MyPhotosLoadTask(this,this).execute("RUN");
                    }
                    else{
                        Toast.makeText(Home.this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();
                    }

                }


                break;

            case R.id.btn_guide:
                Intent intent = new Intent(Home.this,Guide.class);
                // Passes general=false; Home_General passes true when it opens the same screen.
                intent.putExtra("general",false);
                startActivity(intent);
                break;

            case R.id.btn_allPhotos:
                // The photo archive has no local shortcut, so every tap needs a connection.
                if (cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                new HomePhotoArchiveTask(this,this).execute("RUN");}
                else
                {
                    Toast.makeText(Home.this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();
                }




                break;

            case R.id.btn_dellNeveshtes:
                if (cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                    new HomeNoteArchiveTask(Home.this,Home.this).execute("RUN");
                }
                else{
                    Toast.makeText(Home.this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();

                }



                break;

            case R.id.btn_myDellNeveshte:

                // Same pattern as my images: saved note ids open MyDellNeveshte directly, and zero
                // ids fall back to AllDelTask when online.
                if (dbHelper.listDellIds().size() > 0) {

                    startActivity(new Intent(Home.this,MyDellNeveshte.class));
                }
                else{
                    if (cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                        new AllDelTask(Home.this,Home.this).execute("RUN");
                    }
                    else{

                        Toast.makeText(Home.this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();
                    }

                }


                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initButtons looks up its buttons.
        setContentView(R.layout.home);
        sharedPreferences =   PreferenceManager.getDefaultSharedPreferences(this);
        initButtons();

    }
}
