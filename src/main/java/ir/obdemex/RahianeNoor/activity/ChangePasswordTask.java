/*
 * Changes the user's password on the server in the background and reports the outcome.
 * onPreExecute shows a progress dialog whose Cancel button is wired to
 * ChangePasswordCancelListener. doInBackground posts the profile id with the old and new
 * passwords, reads the server's Result code into resultCode, and writes the new password to the
 * local database when the code is "1". onPostExecute closes the dialog and, if the task is still
 * active, shows a toast chosen by HttpHelper's last error code and resultCode. Only a "1" result
 * also closes the profile's change-password dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.FileDownloader;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordTask extends AsyncTask<String, String, String> {

	final UpdateProfile profile;
	/**
	 * Set to false by the Cancel listener; once false, onPostExecute skips every toast.
	 */
	Boolean active;
	String response;
	UploadDialog progressDialog;
	/**
	 * Starts as "2", so when the response is missing or has no Result the generic failure toast is
	 * shown.
	 */
	String resultCode;
	ArrayList params;
	FileDownloader downloader;
	DatabaseHelper database;
	Activity activity;

	public ChangePasswordTask(UpdateProfile updateProfile, Activity activity) {
		this.profile = updateProfile;
		this.database = new DatabaseHelper(this.activity);
		this.downloader = new FileDownloader();
		this.active = true;
		this.response = null;
		this.resultCode = "2";
		this.params = new ArrayList(0);
		this.activity = activity;

	}

	/**
	 * Builds the id, old and new form fields and posts them. It expects a JSON array of objects
	 * and keeps the Result of the last element, so [{"Result":"0"},{"Result":"1"}] leaves
	 * resultCode "1". A JSONException is only printed, and resultCode then keeps the last value it
	 * held.
	 */
	private void changePassword() {
		params.add(new BasicNameValuePair("id", String
				.valueOf(this.profile.profileId)));
		params.add(new BasicNameValuePair("old", this.profile.currentPassword));
		params.add(new BasicNameValuePair("new", this.profile.password));
		response = HttpHelper.post(
				"http://www.app.example/rahianeNoor/dataAccessObject/user.php?Action=changPwd",
				params);
		Log.d("RESULT", String.valueOf(response));
		if (response != null) {

			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					this.resultCode = jsonObject.getString("Result");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The local password is updated only after the server reports success, which keeps the
		// local copy from getting ahead of the server.
		if (resultCode.equals("1")) {

			this.profile.dbHelper.updatePassword(this.profile.profileId,
					this.profile.password);

		}
	}

	@Override
	protected String doInBackground(String... args) {
		this.changePassword();
		return "OK";
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		// The dialog is closed whether or not the user cancelled, so it never outlives the task.
		progressDialog.cancel();
		if (active) {
			HttpHelper h = new HttpHelper();
			// A nonzero error code means the request itself failed, so resultCode is not consulted
			// and the connection-error toast is shown instead.
			if (h.getLastErrorCode() == 0) {
				if (this.resultCode.equals("0")) {

					Toast.makeText(this.activity,
							"رمز عبور قبلی اشتباه وارد شده است",
							Toast.LENGTH_SHORT).show();
				} else if (this.resultCode.equals("1")) {

					Toast.makeText(this.activity, "تغییر با موفقیت ثبت شد",
							Toast.LENGTH_SHORT).show();
					// Only success closes the change-password dialog, so after "0" or "2" the user
					// can edit and retry.
					this.profile.changePassDialog.cancel();

				} else if (this.resultCode.equals("2")) {

					Toast.makeText(
							this.activity,
							"تغییر موفقیت آمیز نبود\nلطفاً مجدد تلاش کنید",
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(this.activity, "خطا در اتصال", Toast.LENGTH_SHORT)
						.show();
				// The error code is cleared after it has been reported, so the next request starts
				// from zero.
				h.resetLastErrorCode();
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Sets a permit-all StrictMode thread policy on the calling thread before the dialog is
		// built.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		progressDialog = new UploadDialog(this.activity);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.show();
		TextView txt = (TextView) progressDialog
				.findViewById(R.id.txt_uploadDialog);
		txt.setTypeface(this.profile.typeface);
		txt.setText("منتظر بمانید");
		Button btn = (Button) progressDialog.findViewById(R.id.btn_Cancel);
		// The dialog's Cancel button gets a listener that holds this task, so it can clear active.
		btn.setOnClickListener(new ChangePasswordCancelListener(this));

	}

}
