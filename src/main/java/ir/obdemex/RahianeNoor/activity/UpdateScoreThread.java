/*
 * Runs on its own thread and sends an UpdateScore request for the item at a given position in
 * DellNeveshtes. The request carries that item's id from dellIds and the device's Android id.
 */
package ir.obdemex.RahianeNoor.activity;

import android.util.Log;

import ir.obdemex.RahianeNoor.web.HttpHelper;

import org.apache.http.message.BasicNameValuePair;

class UpdateScoreThread extends Thread {

	final DellNeveshtes dellNeveshtes;
	final int position;
	final String android_id;

	UpdateScoreThread(DellNeveshtes dellNeveshtes, int position, String android_id) {
		this.dellNeveshtes = dellNeveshtes;
		this.position = position;
		this.android_id = android_id;
	}

	@Override
	public void run() {

		try {

			// The id is looked up by position in dellIds, so the position must still match that
			// list when the thread runs. Both pairs are appended to the shared extraIds list.
			this.dellNeveshtes.extraIds.add(new BasicNameValuePair("Id",
					String.valueOf(this.dellNeveshtes.dellIds
							.get(this.position))));
			this.dellNeveshtes.extraIds.add(new BasicNameValuePair(
					"AndroidId", this.android_id));
			Log.d("paramsScore2", String.valueOf(this.dellNeveshtes.extraIds));
			// The reply is discarded and any exception is swallowed, so a failed update leaves no
			// sign apart from the parameter log above.
			HttpHelper.post(
					"http://www.app.example/rahianeNoor/dataAccessObject/del.php?Action=UpdateScore",
					this.dellNeveshtes.extraIds);

		} catch (Exception e) {

		}

	}
}
