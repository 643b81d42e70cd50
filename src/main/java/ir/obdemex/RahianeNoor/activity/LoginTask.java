/*
 * Logs a user in against the server and opens Home on success. onPreExecute relaxes StrictMode and
 * shows a wait dialog that can be cancelled. doInBackground posts the entered mail and password,
 * parses the JSON array reply into logIn's profile fields, and saves the credentials.
 * onPostExecute closes the dialog and, unless the user cancelled, picks a toast or the Home screen
 * from validCode, resultCode and HttpHelper's last error code. The phases share state only through
 * this object's fields.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.FileDownloader;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<String, String, String> {
    final LogIn logIn;
    DatabaseHelper dbHelper;
    Activity activity;
    FileDownloader downloader;
    UploadDialog progressDialog;
    Boolean canShowResult;
    String result, resultCode, validCode;
    /**
     * requestLogin appends to this list, so the same task object is meant to run once.
     */
    ArrayList<NameValuePair> params;

    public LoginTask(LogIn logIn, Activity a) {
        this.logIn = logIn;
        dbHelper = new DatabaseHelper(a);
        downloader = new FileDownloader();
        canShowResult = true;
        result = null;
        // Both codes default to "1", so a reply holding only a profile object, with no "result" or
        // "valid" entry, still counts as a successful log-in.
        resultCode = "1";
        validCode = "1";
        params = new ArrayList<>();
        activity = a;

    }

    private void requestLogin() {

        params.add(new BasicNameValuePair("Password", logIn.enteredPassword));
        params.add(new BasicNameValuePair("Mail", logIn.enteredUserName));
        result = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/user.php?Action=login", params);
        if (result != null) {
            try {
                JSONArray myArray = new JSONArray(result);
                // status entries ("result", "valid") come before the profile entry
                for (int cnt = 0; cnt < myArray.length(); cnt++) {
                    JSONObject temp = myArray.getJSONObject(cnt);
                    // A profile element is copied only while both codes are "1"; once "result" or
                    // "valid" has been read as "0", later profile elements are skipped.
                    if (temp.has("result"))
                        resultCode = temp.getString("result");
                    else if (temp.has("valid"))
                        validCode = temp.getString("valid");
                    else if (resultCode.equals("1") && validCode.equals("1")) {
                        // If any of these keys is missing, getInt or getString throws, and the
                        // catch turns that into resultCode "-1"; fields already assigned before
                        // the throw stay in logIn.
                        logIn.profileId = temp.getInt("Id");
                        logIn.profileAndroidId = temp.getString("androidId");
                        logIn.profileName = temp.getString("Name");
                        logIn.profileSurname = temp.getString("LastName");
                        logIn.profilePassword = temp.getString("password");
                        logIn.profileEmail = temp.getString("Email");
                        logIn.profilePhone = temp.getString("PhoneNumber");
                        logIn.profileCity= temp.getString("City");
                        logIn.profileProvince = temp.getString("Province");
                        logIn.profileAge= temp.getInt("Age");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // a reply that is not the expected JSON is no log-in
                resultCode = "-1";
            }
            // saveCredentials runs on the background thread, before onPostExecute, and only when
            // both codes end as "1".
            if (resultCode.equals("1") && validCode.equals("1"))
                logIn.saveCredentials();
        }
    }

    @Override
    protected String doInBackground(String... args) {
        requestLogin();
        return "OK";
    }

    @Override
    protected void onPostExecute(String unusedText) {
        super.onPostExecute(unusedText);
        progressDialog.cancel();
        if (canShowResult) {
            // A nonzero last error code from HttpHelper overrides the parsed codes, gives the
            // connection-error toast and is then reset.
            HttpHelper httpHelper = new HttpHelper();
            if (httpHelper.getLastErrorCode() == 0) {
                // Order of the checks: validCode "0" shows the confirm-your-email toast whatever
                // resultCode is; otherwise resultCode "0" means wrong username or password; both
                // "1" opens Home; anything else, such as "-1" after a parse failure, shows a
                // connection error.
                if (validCode.equals("0")) {
                    Toast.makeText(activity, "لطفاً ابتدا ایمیل ارسال شده را مشاهده و تأیید نمایید.", Toast.LENGTH_SHORT).show();
                } else {
                    if (resultCode.equals("0"))
                        Toast.makeText(activity, "نام کاربری یا رمز عبور اشتباه است", Toast.LENGTH_SHORT).show();
                    else if (resultCode.equals("1") && validCode.equals("1")) {
                        // With rememberPass set, flag 1 is stored in the local database; if that
                        // throws, it is printed and the log-in still goes on to Home.
                        if (logIn.rememberPass) {
                            try {
                                dbHelper.updateRemember(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        Intent explicit = new Intent(activity, Home.class);
                        activity.startActivity(explicit);
                    } else
                        Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                httpHelper.resetLastErrorCode();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setThreadPolicy applies to the calling thread, which here is the UI thread running
        // onPreExecute, not the background thread that sends the request.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The wait dialog is created before the request starts because both onPostExecute and
        // LoginCancelListener cancel it.
        progressDialog = new UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        TextView textLoading = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        textLoading.setTypeface(logIn.typeface);

        textLoading.setText("منتظر بمانید");
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new LoginCancelListener(this
        ));
    }
}
