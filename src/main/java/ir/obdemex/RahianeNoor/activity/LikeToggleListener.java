/*
 * Toggles the like star on the photo being viewed. With no usable network it only shows a toast.
 * Otherwise it flips the activity's starState, adjusts likeCount, asks the activity to like or
 * unlike the photo on the server, and updates the star image and count text to match.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;

class LikeToggleListener implements View.OnClickListener {

	final ViewPhotos activity;
	final Button button;
	final TextView countView;

	LikeToggleListener(ViewPhotos activity, Button button, TextView countView) {

		this.activity = activity;
		this.button = button;
		this.countView = countView;

	}

	@Override
	public void onClick(View v) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing active network, or one that is not available or not connected, leaves the like
		// state and count unchanged.
		if (localConnectivityManager.getActiveNetworkInfo() == null
				|| !localConnectivityManager.getActiveNetworkInfo()
						.isAvailable()
				|| !localConnectivityManager.getActiveNetworkInfo()
						.isConnected()) {
			Toast.makeText(activity, "دسترسی به اینترنت وجود ندارد",
					Toast.LENGTH_SHORT).show();
		} else {
			// starState 0 means not yet liked. For example, with count 4 and state 0 a click gives
			// count 5, the star1 image and state 1, and a second click returns to 4, star0 and 0.
			if (activity.starState == 0) {

				activity.likeCount++;
				// The count and the button change at once, without waiting for the server to
				// answer.
				activity.likePhoto();
				this.button.setBackgroundResource(R.drawable.star1);
				this.countView.setText(String.valueOf(activity.likeCount));
				activity.starState = 1;

			} else {

				activity.likeCount--;
				activity.unlikePhoto();
				this.button.setBackgroundResource(R.drawable.star0);
				this.countView.setText(String.valueOf(activity.likeCount));
				activity.starState = 0;

			}
		}
	}
}
