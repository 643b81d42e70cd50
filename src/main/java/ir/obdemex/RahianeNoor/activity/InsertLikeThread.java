/*
 * Runs on its own thread and sends an add-like request for the photo currently shown in
 * ViewPhotos, identified by the photo id and the device's Android id. The server's reply is only
 * logged.
 */
package ir.obdemex.RahianeNoor.activity;

import android.util.Log;

import ir.obdemex.RahianeNoor.web.HttpHelper;

import org.apache.http.message.BasicNameValuePair;

class InsertLikeThread extends Thread {

	final ViewPhotos activity;
	final String android_id;

	InsertLikeThread(ViewPhotos activity, String android_id) {

		this.activity = activity;
		this.android_id = android_id;
	}

	@Override
	public void run() {

		try {
			// The pairs are appended to the activity's shared likeParams list, the same list
			// DeleteLikeThread appends to.
			activity.likeParams.add(new BasicNameValuePair("id",
					String.valueOf(activity.photoId)));
			activity.likeParams.add(new BasicNameValuePair("id_android",
					android_id));
			// The post blocks this background thread only. Exceptions are swallowed, so a failed
			// like gives no feedback to the user.
			String resultInsert = HttpHelper.post(
					"http://www.app.example/rahianeNoor/dataAccessObject/photo.php?Action=insertLike",
					activity.likeParams);
			Log.d("resultInsert", String.valueOf(resultInsert));

		} catch (Exception e) {

		}

	}
}
