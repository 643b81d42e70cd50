/*
 * Collects a new user's details from a form and checks them on the device. When every check passes
 * and a network connection is up, it starts a RegisterTask with this activity. onCreate sets the
 * layout, reads the "general" intent extra and calls initViews, which binds the labels, hints and
 * save button. onClick copies each EditText into the String fields and then runs the empty-field
 * check, isValidEmail, passwordsMatch and isValidPassword in that order, stopping at the first
 * failure with a toast. The "general" flag later decides where back navigation goes.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Activity implements View.OnClickListener {

    EditText nameEdit;
    EditText lastNameEdit;
    EditText ageEdit;
    EditText cityEdit;
    EditText provinceEdit;
    EditText phoneEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText rePasswordEdit;
    /**
     * Copies of the EditText contents, refreshed from the form on every save click before any
     * check runs.
     */
    String name,lastName,age,city,province,phone,email,password,rePassword;
    /**
     * Unboxed in onBackPressed, so it must be assigned first; onCreate does this from the intent
     * extra.
     */
    Boolean isGeneral;
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    DatabaseHelper dbHelper2 = new DatabaseHelper(this);
    /**
     * Loaded once in initViews and shared by the save button and every label.
     */
    Typeface typeface;
    /**
     * Must run after setContentView, because each findViewById looks up a view in the register
     * layout. Registering this activity as the save button's listener is how onClick is reached.
     */
    private void initViews(){
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
        Button btnSave = (Button) findViewById(R.id.btn_saveChildren);
        btnSave.setTypeface(typeface);
        btnSave.setText("ذخیره");
        btnSave.setOnClickListener(this);
        TextView mName = (TextView) findViewById(R.id.txt_name);
        mName.setTypeface(typeface);
        mName.setText("\u0646\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0627\u0645");
        TextView mAge = (TextView) findViewById(R.id.txt_age);
        mAge.setTypeface(typeface);
        mAge.setText("\u0633\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0646");
        TextView mLastName = (TextView) findViewById(R.id.txt_lastName);
        mLastName.setTypeface(typeface);
        mLastName.setText("نام خانوادگی");
        TextView mCity = (TextView) findViewById(R.id.txt_city);
        mCity.setTypeface(typeface);
        mCity.setText("\u0634\u0640\u0640\u0640\u0640\u0647\u0631");
        TextView mProvince = (TextView) findViewById(R.id.txt_province);
        mProvince.setTypeface(typeface);
        mProvince.setText("استان");
        TextView mPhone = (TextView) findViewById(R.id.txt_phoneNumber);
        mPhone.setTypeface(typeface);
        mPhone.setText("شماره تماس");
        TextView mEmail = (TextView) findViewById(R.id.txt_email);
        mEmail.setTypeface(typeface);
        mEmail.setText("آدرس الکترونیکی");
        TextView mPass = (TextView) findViewById(R.id.txt_passWord);
        mPass.setText("رمز عبور");
        mPass.setTypeface(typeface);
        TextView mRePass = (TextView) findViewById(R.id.txt_rePassWord);
        mRePass.setText("تکرار رمز عبور");
        mRePass.setTypeface(typeface);

        nameEdit = (EditText) findViewById(R.id.edt_name);
        nameEdit.setHint("\u0646\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0627\u0645");
        lastNameEdit = (EditText) findViewById(R.id.edt_lastName);
        lastNameEdit.setHint("نام خانوادگی");
        ageEdit = (EditText) findViewById(R.id.edt_age);
        ageEdit.setHint("\u0633\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0646");
        cityEdit = (EditText) findViewById(R.id.edt_city);
        cityEdit.setHint("\u0634\u0640\u0640\u0640\u0640\u0647\u0631");
        provinceEdit = (EditText) findViewById(R.id.edt_province);
        provinceEdit.setHint("استان");
        phoneEdit = (EditText) findViewById(R.id.edt_phoneNumber);
        phoneEdit.setHint("شماره تماس");
        emailEdit = (EditText) findViewById(R.id.edt_email);
        emailEdit.setHint("آدرس الکترونیکی");
        passwordEdit = (EditText) findViewById(R.id.edt_passWord);
        passwordEdit.setHint("رمز عبور");
        rePasswordEdit = (EditText) findViewById(R.id.edt_rePassWord);
        rePasswordEdit.setHint("تکرار رمز عبور");
    }

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        // CASE_INSENSITIVE lets the [A-Z] ending also accept lowercase letters.
        Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    public boolean passwordsMatch(String pw1, String pw2)
    {
        // Either input being null counts as a mismatch rather than throwing; otherwise the
        // comparison is an exact, case-sensitive equals.
        if (null == pw2 || null == pw1) {
            return false;
        }
        return pw1.equals(pw2);
    }
    /**
     * Rules are checked in a fixed order and only the first failure shows a toast. "abc"
     * fails on length, "abcdefg!" on characters, and "ANDROID12" on the operator rule. "android12"
     * passes because contains() is case-sensitive.
     */
    public boolean isValidPassword(String etPassword){
        boolean validated = true;
        boolean onlyLettersAndDigits = false;
        boolean longEnough = false;
        boolean noOperator = false;


        // The * also accepts the empty string, but an empty password is still rejected because the
        // length rule is tested first.
        onlyLettersAndDigits = etPassword.matches("[A-Za-z0-9]*");

        longEnough = (etPassword.length() >= 8);
        noOperator = !(etPassword.contains("AND") || etPassword.contains("NOT"));

        if (!longEnough) {

            validated = false;
            Toast.makeText(this, "حداقل تعداد مجاز 8 کاراکتر می باشد", Toast.LENGTH_SHORT).show();
        } else if (!onlyLettersAndDigits) {
            validated = false;

            Toast.makeText(this, "کاراکترهای مجاز تنها حروف انگلیسی و اعداد می باشد.", Toast.LENGTH_SHORT).show();
        } else if (!noOperator) {
            validated = false;
            Toast.makeText(this, "noConditions",
                    Toast.LENGTH_SHORT).show();
        } else if (!(longEnough && onlyLettersAndDigits && noOperator)) {
            validated = false;
        }

        return validated;
    }
    @Override
    public void onBackPressed() {
        Intent i;
        // With the extra absent, isGeneral is false and back leads to LogIn.
        if (isGeneral){
            i = new Intent(this,Home_General.class);
        }
        else {
            i = new Intent(this, LogIn.class);
        }
        // The target is started as a new task, and finish removes this screen so back does not
        // return to it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        return;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Defaults to false when the caller passed no "general" extra.
        isGeneral = getIntent().getBooleanExtra("general",false);
        initViews();
    }
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_saveChildren:
                // Fetched on each click so the connectivity check reflects the current network
                // state.
                ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                name = nameEdit.getText().toString();
                lastName = lastNameEdit.getText().toString();
                age = ageEdit.getText().toString();
                city = cityEdit.getText().toString();
                province = provinceEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                email = emailEdit.getText().toString();
                password = passwordEdit.getText().toString();
                rePassword = rePasswordEdit.getText().toString();

                // matches("") is true only for the empty string, so a field holding spaces counts
                // as filled. Province, email and the repeated password are not in this required
                // list; email is checked separately just below.
                if ((!(name.matches("")))&&(!(lastName.matches("")))&&(!(age.matches("")))
                        &&(!(city.matches("")))&&(!(phone.matches("")))&&(!(password.matches("")))){
                    // Email is checked before the password pair, so a form with both a bad email
                    // and mismatched passwords shows only the email toast.
                    if (!isValidEmail(email)){
                        Toast.makeText(this,"آدرس الکترونیکی وارد شده معتبر نیست",Toast.LENGTH_SHORT).show();
                    }
                    else if (!passwordsMatch(password,rePassword)){
                        Toast.makeText(this, "عدم مطابقت رمز عبور", Toast.LENGTH_SHORT).show();
                    }
                    else if (isValidEmail(email)&&passwordsMatch(password,rePassword)&&isValidPassword(password)){
                        // getActiveNetworkInfo returns null when no network is active, so the null
                        // test must come before the isAvailable and isConnected calls.
                        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
                            // The task is built with this activity and executed with an empty
                            // ArrayList array as its parameters.
                            new RegisterTask(this).execute(new ArrayList[0]);
                        }
                        else {
                            Toast.makeText(this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    // Only the first empty field, in the same order as the required list above,
                    // gets a toast.
                    if (name.matches("")){
                        Toast.makeText(this,"لطفاً نام خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    }
                    else if (lastName.matches("")){
                        Toast.makeText(this,"لطفاً نام خانوادگی خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    } else if (age.matches("")) {
                        Toast.makeText(this,"لطفاً سن خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    } else if (city.matches("")){
                        Toast.makeText(this,"لطفاً شهر خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    } else if (phone.matches("")) {
                        Toast.makeText(this,"لطفاً شماره تلفن خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    } else if (password.matches("")) {
                        Toast.makeText(this,"لطفاً رمز عبور خود را وارد کنید",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }
}
