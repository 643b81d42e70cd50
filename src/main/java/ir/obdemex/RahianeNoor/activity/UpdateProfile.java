/*
 * Lets the user edit a stored profile and change the password. onCreate binds the form, then
 * loadProfile copies a PhotoRecord from dbHelper2.listUserEntries into the String fields, and
 * showProfile writes those fields into the EditTexts so the form opens pre-filled. A save click
 * re-reads the form, requires five fields to be non-empty and, with a connected network, starts an
 * UpdateProfileTask. The change-password button opens a ChangePasswordDialog whose save button is
 * wired to an UpdatePasswordClickListener. onBackPressed always returns to MyProfile.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.ChangePasswordDialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfile extends Activity implements View.OnClickListener {

    EditText nameEdit;
    EditText lastNameEdit;
    EditText ageEdit;
    EditText cityEdit;
    EditText provinceEdit;
    EditText phoneEdit;
    /**
     * Set by loadProfile from the record that fills the form; it stays 0 if no record is read.
     */
    int profileId;
    String name,lastName,age,city,province,phone,currentPassword,password,rePassword;
    /**
     * Replaced with a new dialog on each press of the change-password button.
     */
    ChangePasswordDialog changePassDialog;
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    DatabaseHelper dbHelper2 = new DatabaseHelper(this);
    Typeface typeface;

    /**
     * Both buttons register this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void initViews(){
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Mj_Flow Bold.ttf");
        Button btnSave = (Button) findViewById(R.id.btn_saveChildren);
        btnSave.setTypeface(typeface);
        btnSave.setText("ذخیره");
        btnSave.setOnClickListener(this);
        Button btnChangePass = (Button) findViewById(R.id.btn_changePass);
        btnChangePass.setTypeface(typeface);
        btnChangePass.setText("تغییر رمز عبور");
        btnChangePass.setOnClickListener(this);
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

    }

    public void loadProfile()  {
        // Reads all the profiles from database
        List <PhotoRecord> users = dbHelper2.listUserEntries();
        // Each record overwrites the same fields, so the form ends up holding the last record in
        // the list. An empty list leaves every field at its previous value.
        for (PhotoRecord cn : users) {
            profileId = cn.getId();
            name = cn.getName();
            lastName = cn.getLastName();
            // The stored age is converted to text so it can be placed into ageEdit by showProfile.
            age = String.valueOf(cn.getAge());
            city = cn.getCity();
            province = cn.getProvince();
            phone = cn.getPhone();
        }
    }

    /**
     * Applies the same rules, in the same order, as Register's version. "password1" passes, "pass
     * word1" fails on characters and "NOTEBOOK1" fails on the operator rule.
     */
    public boolean isValidPassword(String etPassword){
        boolean validated = true;
        boolean onlyLettersAndDigits = false;
        boolean longEnough = false;
        boolean noOperator = false;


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
    /**
     * A null on either side gives false; otherwise this is an exact, case-sensitive comparison.
     */
    public boolean passwordsMatch(String pw1, String pw2)
    {
        if (null == pw2 || null == pw1) {
            return false;
        }
        return pw1.equals(pw2);
    }
    /**
     * Depends on initViews having bound the EditTexts and on loadProfile having filled the fields.
     */
    public void showProfile(){
        nameEdit.setText(name);
        lastNameEdit.setText(lastName);
        ageEdit.setText(age);
        cityEdit.setText(city);
        provinceEdit.setText(province);
        phoneEdit.setText(phone);
    }
    @Override
    public void onBackPressed(){
        Intent i;
        i = new Intent(this,MyProfile.class);
        // MyProfile is started as a new task, and finish drops this screen from the back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        return;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        // The order matters: views must exist before showProfile writes to them, and loadProfile
        // must fill the fields first.
        initViews();
        loadProfile();
        showProfile();
    }
    @Override
    public void onClick(View v) {
        // Fetched before the switch so that both branches can use it; the change-password branch
        // hands it to its listener.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (v.getId()){
            case R.id.btn_saveChildren:
                name = nameEdit.getText().toString();
                lastName = lastNameEdit.getText().toString();
                age = ageEdit.getText().toString();
                city = cityEdit.getText().toString();
                province = provinceEdit.getText().toString();
                phone = phoneEdit.getText().toString();

                // Province is not part of the required set here either; matches("") is true only
                // for an empty string.
                if ((!(name.matches("")))&&(!(lastName.matches("")))&&(!(age.matches("")))
                        &&(!(city.matches("")))&&(!(phone.matches("")))){
                    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
                        // The task is built with this activity and true, and executed with an
                        // empty ArrayList array.
                        new UpdateProfileTask(this,true).execute(new ArrayList[0]);
                    }
                    else {
                        Toast.makeText(this,"دسترسی به اینترنت وجود ندارد",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Only the first empty field in the required order gets a toast.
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
                    }
                }

                break;

            case R.id.btn_changePass:
                changePassDialog = new ChangePasswordDialog(this);
                // The transparent background means only the dialog's own layout is visible.
                changePassDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                changePassDialog.show();
                // These lookups search the dialog's own view tree, not the activity's layout.
                Button btnSave = (Button) changePassDialog.findViewById(R.id.btn_savePassNew);
                final EditText oldPassword = (EditText) changePassDialog.findViewById(R.id.edt_passWord_old);
                final EditText newPassword = (EditText) changePassDialog.findViewById(R.id.edt_passWord_new);
                final EditText reNewPassword = (EditText) changePassDialog.findViewById(R.id.edt_rePassWord_new);
                // Saving the new password is handled by this listener, which receives the three
                // fields and cm.
                btnSave.setOnClickListener(new UpdatePasswordClickListener(this,oldPassword,newPassword,reNewPassword,cm));
                break;
        }
    }
}
