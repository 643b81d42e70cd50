/*
 * Saves the edited profile to the server in the background. onPreExecute shows a progress dialog
 * with a Cancel button. doInBackground posts id, name, last name, age, city, province and phone,
 * and stores the server's Result in resultCode. onPostExecute closes the dialog. When the result
 * is "true" it writes the same fields to the local database, opens MyProfile and shows a success
 * toast; otherwise it shows a failure toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateProfileTask extends AsyncTask<ArrayList, String, String> {

	/**
	 * Stays null until a Result is parsed, and null takes the failure branch in onPostExecute.
	 */
	String resultCode;
	UploadDialog progressDialog;
	final UpdateProfile profile;
	Boolean isNew;

	public UpdateProfileTask(UpdateProfile updateProfile, Boolean isNew) {
		this.profile = updateProfile;
		this.isNew = isNew;

	}

	@Override
	protected String doInBackground(ArrayList... arrays) {

		String android_id = Settings.Secure.getString(
				this.profile.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Every value comes from the UpdateProfile activity's fields as they are when the task
		// runs.
		ArrayList params = new ArrayList(0);
		params.add(new BasicNameValuePair("Id", String
				.valueOf(this.profile.profileId)));
		params.add(new BasicNameValuePair("Name", this.profile.name));
		params.add(new BasicNameValuePair("LastName", this.profile.lastName));
		params.add(new BasicNameValuePair("Age", String
				.valueOf(this.profile.age)));
		params.add(new BasicNameValuePair("City", this.profile.city));
		params.add(new BasicNameValuePair("Province", this.profile.province));
		params.add(new BasicNameValuePair("PhoneNumber", this.profile.phone));
		String response;
		response = HttpHelper.post(
				"http://www.app.example/rahianeNoor/dataAccessObject/user.php?Action=updateUser",
				params);
		Log.d("result", String.valueOf(response));
		if (response != null) {

			try {
				JSONArray jsonArray = new JSONArray(response);
				// If the array has several objects, the last one's Result wins. A JSONException is
				// only printed and leaves resultCode null.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					this.resultCode = jsonObject.getString("Result");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The outcome travels in resultCode, not in the return value.
		return null;

	}

	@Override
	protected void onPostExecute(String result) {

		progressDialog.cancel();
		// The constant comes first in the comparison, so a null resultCode gives false without a
		// NullPointerException.
		if ("true".equals(this.resultCode)) {

			// age is parsed here, so a non-numeric age throws NumberFormatException after the
			// server has already accepted it.
			this.profile.dbHelper.updateUser(this.profile.profileId,
					this.profile.name, this.profile.lastName,
					Integer.parseInt(this.profile.age), this.profile.city,
					this.profile.province, this.profile.phone);
			// The profile screen is opened only on success, so after a failure the user stays on
			// the edit form.
			this.profile.startActivity(new Intent(this.profile,
					MyProfile.class));
			Toast.makeText(this.profile, "ویرایش مشخصات موفقیت آمیز بود",
					Toast.LENGTH_SHORT).show();

		} else {

			Toast.makeText(this.profile,
					"متأسفانه ویرایش مشخصات موفقیت آمیز نبود",
					Toast.LENGTH_SHORT).show();

		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new UploadDialog(this.profile);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.show();
		TextView txt = (TextView) progressDialog
				.findViewById(R.id.txt_uploadDialog);
		txt.setTypeface(this.profile.typeface);
		txt.setText("منتظر بمانید");
		Button btn = (Button) progressDialog.findViewById(R.id.btn_Cancel);
		// Cancel only closes the dialog, unlike the change-password flow, which also suppresses
		// the result toast.
		btn.setOnClickListener(new UpdateProfileCancelListener(this));

	}

}
