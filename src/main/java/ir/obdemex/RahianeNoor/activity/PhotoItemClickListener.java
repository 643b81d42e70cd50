/*
 * Opens a photo when its grid cell is tapped. With no usable network it only shows a toast.
 * Otherwise it copies the photo's name, city, age, like count, id and like flag from the
 * activity's parallel lists into the activity's current-photo fields. It then shows the full image
 * from G.finalDir if that file is cached, or starts ImageDownloadTask to fetch it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;

class PhotoItemClickListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	final int position;

	PhotoItemClickListener(PhotoGridAdapter photoGridAdapter, int position) {
		this.adapter = photoGridAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) this.adapter
				.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connected network, nothing is loaded and the current-photo fields keep their
		// old values.
		if (localConnectivityManager.getActiveNetworkInfo() == null
				|| !localConnectivityManager.getActiveNetworkInfo()
						.isAvailable()
				|| !localConnectivityManager.getActiveNetworkInfo()
						.isConnected()) {
			Toast.makeText(this.adapter.context,
					"دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();

		} else {

			// Every list is read at the same position, so all of the activity's photo lists must
			// stay aligned with the adapter's item order.
			String photoName = ((String) adapter.activity.photoUrls
					.get(this.position)).replace("http://www.photoserver.example/rahianeNoor/images/", "");
			adapter.activity.firstName = (String) adapter.activity.photoFirstNames
					.get(this.position);
			adapter.activity.lastName = (String) adapter.activity.photoLastNames
					.get(this.position);
			adapter.activity.likeCount = (Integer) adapter.activity.photoLikeCounts
					.get(this.position);
			// The casts need photoIds to hold Long values, and the like count, like flag and age
			// lists to hold Integer values. Any other type throws ClassCastException.
			adapter.activity.photoId = (Long) adapter.activity.photoIds
					.get(this.position);
			adapter.activity.starState = (Integer) adapter.activity.photoLikeFlags
					.get(this.position);
			adapter.activity.city = (String) adapter.activity.photoCities
					.get(this.position);
			adapter.activity.age = (Integer) adapter.activity.photoAges
					.get(this.position);
			adapter.activity.listPosition = this.position;
			// The cached full image is named by stripping the image server's URL prefix.
			File finalFile = new File(G.finalDir + "/" + photoName);
			if (finalFile.exists()) {

				adapter.activity.showPhoto(finalFile);

			} else {

				// A cache miss hands the full URL to ImageDownloadTask, which is expected to show
				// the photo once the download finishes.
				new ImageDownloadTask(adapter.activity,
						(String) adapter.activity.photoUrls.get(this.position))
						.execute(new ArrayList[0]);

			}

		}

	}
}
