/*
 * Asks the server to mail a forgotten password to logIn.forgotPasswordEmail. onPreExecute shows a
 * wait dialog with a cancel button. doInBackground posts the address and keeps the "sent" value
 * from the JSON array reply in sentStatus. onPostExecute closes the wait dialog and shows a toast
 * chosen from that status, and it closes the forgot-password dialog only on success.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordTask extends AsyncTask<ArrayList, String, String> {
    UploadDialog progressDialog;
    /**
     * dialogActive starts true and is cleared by ForgetPasswordCancelListener.
     */
    Boolean dialogActive = true, showDialog;
    String sentStatus;
    final LogIn logIn;

    public ForgetPasswordTask(LogIn logIn, Boolean showDialog) {
        this.logIn = logIn;
        this.showDialog = showDialog;
    }

    @Override
    protected String doInBackground(ArrayList... arrays) {
        ArrayList<NameValuePair> params;
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("Mail", logIn.forgotPasswordEmail));
        String resultMail = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/user.php?Action=forgetPassword", params);
        Log.d("resultMail",String.valueOf(resultMail));
        // A null reply skips parsing and leaves sentStatus null, which falls through to the
        // generic retry toast.
        if(resultMail != null) {
            try {
                JSONArray mailArray = new JSONArray(resultMail);
                // Each element's "sent" overwrites sentStatus, so the last element wins; if an
                // element lacks "sent", getString throws, the catch prints it, and the value read
                // before stays.
                for (int cnt = 0; cnt < mailArray.length(); cnt++)

                {
                    JSONObject temp = mailArray.getJSONObject(cnt);
                    sentStatus = temp.getString("sent");
                    Log.d("sent",String.valueOf(sentStatus));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The outcome travels through the sentStatus field rather than the return value, which is
        // why onPostExecute ignores its argument.
        return null;
    }

    @Override
    protected void onPostExecute(String unusedText) {
        progressDialog.cancel();
        // Comparing with the literal first means a null status causes no exception. "true" closes
        // forgotPasswordDialog and reports the mail as sent. "user incorrect" reports an invalid
        // address. "false", null or any other string gives the retry toast.
        if ("true".equals(sentStatus)) {
            logIn.forgotPasswordDialog.cancel();

            Toast.makeText(logIn, "رمز عبور به آدرس میل وارد شده ارسال گردید", Toast.LENGTH_SHORT).show();
        } else if ("false".equals(sentStatus)) {
            Toast.makeText(logIn, "مشکل در ارسال ، لطفاً مجدد تلاش فرمایید", Toast.LENGTH_SHORT).show();
        }
        else if ("user incorrect".equals(sentStatus)) {
            Toast.makeText(logIn, "آدرس الکترونیکی وارد شده معتبر نیست", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(logIn, "مشکل در ارسال ، لطفاً مجدد تلاش فرمایید", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(unusedText);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built here on the UI thread before the background work starts, because
        // onPostExecute cancels it without a null check.
        progressDialog = new UploadDialog(logIn);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        TextView textLoading = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        textLoading.setTypeface(logIn.typeface);

        textLoading.setText("منتظر بمانید");
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new ForgetPasswordCancelListener(this));

    }
}
