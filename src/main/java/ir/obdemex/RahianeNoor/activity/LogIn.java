/*
 * Runs the entry screen. initViews styles the fields and buttons and routes taps, including the
 * remember checkbox and the forgot-password text, to onClick. Login first tries the credential
 * pair that loadSavedCredentials reads from DatabaseHelper. A matching email settles the result
 * locally, while an unknown email or an empty user table sends the attempt to LoginTask when the
 * network is up. The profile fields and rememberPass feed saveCredentials, which replaces the
 * stored users with one record built from them.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.ForgetPasswordDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogIn extends Activity implements View.OnClickListener {

    Typeface typeface;
    EditText userNameField;
    EditText passwordField;
    /**
     * Starts true, then follows the checkbox each time it is tapped. Read by saveCredentials and
     * by a successful local login.
     */
    Boolean rememberPass = true;
    DatabaseHelper dbHelper = new DatabaseHelper(LogIn.this);
    String forgotPasswordEmail;
    ForgetPasswordDialog forgotPasswordDialog;
    CheckBox rememberCheckBox;
    String savedUserName;
    String savedPassword;
    String enteredPassword;
    String enteredUserName;
    /**
     * The profile fields are package-visible state used by saveCredentials; this class reads them
     * but does not assign them.
     */
    String profileName;
    String profileSurname;
    String profileEmail;
    String profilePassword;
    String profilePhone;
    String profileAndroidId;
    String profileCity;
    String profileProvince;
    int profileId;
    int profileAge;







    public static boolean isValidEmail(String target) {
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = emailPattern.matcher(target);
        return matcher.matches();
    }

    /**
     * Builds and shows the forgot-password dialog, then looks up its email field and send button
     * after show(). The listener receives the EditText itself rather than a string captured now.
     */
    private void showForgotPasswordDialog(){
        forgotPasswordDialog = new ForgetPasswordDialog(LogIn.this);
        forgotPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        forgotPasswordDialog.show();
        forgotPasswordDialog.setCanceledOnTouchOutside(true);
        EditText edtEmail = (EditText)forgotPasswordDialog.findViewById(R.id.edt_email);

        Button btnSend = (Button)forgotPasswordDialog.findViewById(R.id.btn_sendMail);

        btnSend.setOnClickListener(new EmailSubmitClickListener(LogIn.this,edtEmail));


    }

    /**
     * Wires the login, register and general-entry buttons, the remember checkbox, the
     * forgot-password text and both input fields; every click goes to onClick.
     */
    public void initViews(){
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Mj_Flow Bold.ttf");

        Button btn = (Button) findViewById(R.id.btn_logIn);
        btn.setTypeface(typeface);
        btn.setText("ورود");
        btn.setOnClickListener(LogIn.this);

        btn = (Button) findViewById(R.id.btn_register);
        btn.setTypeface(typeface);
        btn.setText("ثبت نام");
        btn.setOnClickListener(LogIn.this);

        btn = (Button) findViewById(R.id.btn_generalLogIn);
        btn.setTypeface(typeface);
        btn.setText("ورود عمومی");
        btn.setOnClickListener(LogIn.this);


        rememberCheckBox = (CheckBox)findViewById(R.id.check_rememberPass);
        rememberCheckBox.setOnClickListener(LogIn.this);

        TextView txt = (TextView) findViewById(R.id.txt_rememberPass);
        txt.setTypeface(typeface);
        txt.setText("مرا به یاد داشته باش");

        txt= (TextView) findViewById(R.id.txt_forgetPass);
        txt.setTypeface(typeface);
        txt.setText("رمز عبور را فراموش کرده ام");
        txt.setOnClickListener(LogIn.this);

        userNameField = (EditText) findViewById(R.id.edt_userName);
        userNameField.setTypeface(typeface);
        userNameField.setHint("پست الکترونیک");

        passwordField = (EditText) findViewById(R.id.edt_passWord);
        passwordField.setTypeface(typeface);
        passwordField.setHint("رمز عبور");


    }


    /**
     * Each record overwrites both fields, so when several rows are listed the last one wins. With
     * no rows, both fields keep their previous values, which are null on first use.
     */
    public void loadSavedCredentials() {
        List<PhotoRecord> userCredentialsList = dbHelper.listUserCredentials();
        for (PhotoRecord pr : userCredentialsList) {
            savedPassword = pr.getPassword();
            savedUserName = pr.getEmail();

        }
    }

    /**
     * Clears the users when any id is listed, then inserts one record built from the profile
     * fields, so the table keeps only this record as long as clearUsers removes every row. The
     * remember flag is stored as 1 or 0 from rememberPass.
     */
    public void saveCredentials(){
        if (dbHelper.listUserIds().size() > 0) {
            dbHelper.clearUsers();
        }
        PhotoRecord userRecord = new PhotoRecord();

        userRecord.setId(profileId);
        userRecord.setName(profileName);
        userRecord.setLastName(profileSurname);
        userRecord.setAge(profileAge);
        userRecord.setCity(profileCity);
        userRecord.setProvince(profileProvince);
        userRecord.setPhone(profilePhone);
        userRecord.setEmail(profileEmail);

        if (rememberPass) {
            userRecord.setRemember(1);
        } else {
            userRecord.setRemember(0);
        }
        userRecord.setPassword(profilePassword);
        dbHelper.insertUser(userRecord);

    }


    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the login screen is
        // not popped.
        moveTaskToBack(true);

    }

    @Override
    public void onClick(View v) {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        switch (v.getId()){

            case R.id.check_rememberPass:
                // Reads the checkbox after the click has toggled it, so rememberPass matches the
                // new state.
                if(rememberCheckBox.isChecked()){
                    rememberPass = true;
                }else{
                    rememberPass = false;
                }

                break;
            case R.id.btn_logIn:
                enteredUserName = userNameField.getText().toString();
                enteredPassword = passwordField.getText().toString();



                // String.matches("") is true only for the empty string, so input made only of
                // spaces counts as filled. The nested test shows a single toast, asking for the
                // username first when both fields are empty.
                if(enteredUserName.matches("") || enteredPassword.matches(""))
                {
                    if(enteredUserName.matches(""))
                        Toast.makeText(LogIn.this, "لطفاً نام کاربری خود را وارد کنید", Toast.LENGTH_SHORT).show();
                    else  if(enteredPassword.matches(""))
                        Toast.makeText(LogIn.this, "لطفاً رمز عبور خود را وارد کنید", Toast.LENGTH_SHORT).show();




                }
                else{

                        if(dbHelper.listUserIds().size()>0){
                            loadSavedCredentials();
                            if(enteredUserName.equals(savedUserName)) {
                                if (enteredPassword.equals(savedPassword)){
                                    {
                                        // Marks the stored user as remembered only when the box is
                                        // set; with the box unchecked, the stored flag is left
                                        // untouched.
                                        if (rememberPass) {
                                            dbHelper.updateRemember(1);
                                        }
                                        Intent intent = new Intent(LogIn.this, Home.class);
                                        startActivity(intent);
                                    }
                                }

                                else{
                                    Toast.makeText(LogIn.this, "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_SHORT).show();

                                }

                            }

                            else{
                                // An unknown email is checked online. The null test must come
                                // before the calls, because getActiveNetworkInfo returns null when
                                // no network is active.
                                if(cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                                    new LoginTask(this,this).execute("RUN");
                                }
                                else{
                                    Toast.makeText(LogIn.this, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
                                }

                            }


                        }
                        else{
                            // No stored user at all, so only the server can verify; when offline
                            // this shows a toast and goes no further.
                            if(cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                                new LoginTask(this,this).execute("RUN");
                            }
                            else{
                                Toast.makeText(LogIn.this, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
                            }




                        }



                    }







                break;

            case R.id.btn_generalLogIn:
                // The general entry skips credentials entirely.
                Intent intent = new Intent(LogIn.this,Home_General.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                // Register gets no extras here, unlike the calls from Home and Home_General.
                Intent register = new Intent(LogIn.this, Register.class);
                startActivity(register);
                break;

            case R.id.txt_forgetPass:
                showForgotPasswordDialog();


                break;

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in);
        // initViews must follow setContentView, because it finds every view by id in log_in.
        initViews();


    }}
