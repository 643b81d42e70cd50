/*
 * Registers a new user. onPreExecute shows a cancellable waiting dialog. doInBackground posts the
 * Register form fields and the device's ANDROID_ID, then parses the JSON reply into insertStatus,
 * newUserId and mailStatus. onPostExecute picks one toast or navigation from those three fields,
 * and only full success (nonzero id, insert 1, send 1) opens LogIn. The fields are written on the
 * background thread and read afterwards on the main thread.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends AsyncTask {
    ir.obdemex.RahianeNoor.dialog.UploadDialog progressDialog;
    /**
     * Server-assigned id. It is read only when insert is nonzero; otherwise it stays 0.
     */
    int newUserId;
    final Register activity;
    // stays -1 when no reply could be read
    int insertStatus = -1;
    /**
     * Value of the reply's send field. It is 0 when no reply was parsed.
     */
    int mailStatus;

    public RegisterTask(Register activity) {
        super();
        this.activity = activity;
    }

    protected String registerUser(ArrayList... params) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ArrayList httpParams = new ArrayList();
        httpParams.add(new BasicNameValuePair("Name", activity.name));
        httpParams.add(new BasicNameValuePair("LastName", activity.lastName));
        // Age is sent as its decimal string.
        httpParams.add(new BasicNameValuePair("Age", String.valueOf(activity.age)));
        httpParams.add(new BasicNameValuePair("City", activity.city));
        httpParams.add(new BasicNameValuePair("Province", activity.province));
        httpParams.add(new BasicNameValuePair("PhoneNumber", activity.phone));
        httpParams.add(new BasicNameValuePair("Email", activity.email));
        httpParams.add(new BasicNameValuePair("password", activity.password));
        httpParams.add(new BasicNameValuePair("androidId", androidId));
        String result = ir.obdemex.RahianeNoor.web.HttpHelper.post(
                "http://www.app-server.example/rahianeNoor/dataAccessObject/user.php?Action=registration", httpParams);
        Log.d("result", String.valueOf(result));
        if (result != null) {
            try {
                JSONArray jArray = new JSONArray(result);
                // Each array entry overwrites the status fields, so the last entry wins. A missing
                // key throws JSONException and stops the loop, keeping the values read so far; for
                // example, an entry with insert 1 and lastId but no send leaves mailStatus at 0.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    insertStatus = json.getInt("insert");
                    if (insertStatus != 0) {
                        newUserId = json.getInt("lastId");
                    }
                    mailStatus = json.getInt("send");
                    Log.d("idUser", String.valueOf(newUserId) + String.valueOf(insertStatus) + String.valueOf(mailStatus));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Branches are tested in order. For example, insert 1, lastId 15 and send 0 fails the first
     * test, skips -1 and 0, and shows the email-confirmation notice. Insert 0 shows the
     * already-registered toast whatever send is. An insert of 1 with lastId 0 and send 1 matches
     * no branch and shows nothing.
     */
    protected void showRegisterResult(String result) {
        progressDialog.cancel();
        if (newUserId != 0 && insertStatus == 1 && mailStatus == 1) {
            Intent intent = new Intent(activity, LogIn.class);
            activity.startActivity(intent);
            Toast.makeText(activity, "اطلاعات با موفقیت ثبت شد ، لطفاً ایمیل خود را چک کنید!", Toast.LENGTH_SHORT).show();
        } else if (insertStatus == -1) {
            Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
            new ir.obdemex.RahianeNoor.web.HttpHelper().resetLastErrorCode();
        } else if (insertStatus == 0) {
            Toast.makeText(activity, "این ایمیل قبلاً به ثبت رسیده است", Toast.LENGTH_SHORT).show();
        } else if (mailStatus == 0) {
            Toast.makeText(activity, "حساب کاربری شما پس از تأیید ایمیل ارسالی راه اندازی خواهد شد.", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return registerUser((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRegisterResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ir.obdemex.RahianeNoor.dialog.UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        TextView title = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        title.setTypeface(activity.typeface);
        title.setText("منتظر بمانید");
        Button cancelButton = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        // The cancel button passes this task to RegisterCancelListener, which cancels it and
        // closes progressDialog.
        cancelButton.setOnClickListener(new RegisterCancelListener(this));
    }
}
