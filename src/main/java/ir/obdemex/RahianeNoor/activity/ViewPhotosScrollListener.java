/*
 * Loads more photos as the grid nears its end. Once at least 25 items are shown and no load is in
 * progress, it checks the network. In filtered mode it starts PhotoSearchTask. Otherwise it picks
 * the next part, either sequentially or at random among parts not yet loaded, and starts
 * PhotoDownloadTask. The activity's partCounter and loading fields keep one scroll from starting
 * several loads.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;

class ViewPhotosScrollListener implements AbsListView.OnScrollListener {
	final ViewPhotos activity;

	ViewPhotosScrollListener(ViewPhotos viewPhotos) {
		this.activity = viewPhotos;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With threshold 1 the trigger fires when the last item is in view. With 25 items, first
		// visible 20 and 5 visible, 25 > 24 holds.
		int threshold = 1;
		int count = activity.photoAdapter.getCount();

		if (firstVisibleItem + visibleItemCount > count - threshold
				&& activity.photoAdapter.getCount() >= 25 && !activity.loading) {

			ConnectivityManager localConnectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (localConnectivityManager.getActiveNetworkInfo() == null
					|| !localConnectivityManager.getActiveNetworkInfo()
							.isAvailable()
					|| !localConnectivityManager.getActiveNetworkInfo()
							.isConnected()) {
				Toast.makeText(
						activity,
						"امکان برقراری اتصال برای بارگذاری تصاویر بیشتر وجود ندارد",
						Toast.LENGTH_SHORT).show();
			} else {
				// partCounter holds the item count at the last load, so only scrolling beyond that
				// many items starts a new load.
				if (firstVisibleItem + visibleItemCount > activity.partCounter) {
					activity.partCounter = activity.photoAdapter.getCount();
					if (ViewPhotos.isFiltered)

					{
						activity.loadCounter++;
						new PhotoSearchTask(activity, activity)
								.execute(new String[] { "RUN" });
						Log.d("searchMore", String.valueOf(activity.loadCounter));

					} else {
						// A tableSize of 0 means parts are taken in order by incrementing
						// partNumber.
						if (activity.tableSize == 0)
							activity.partNumber++;

						else

						{
							// pick a random part that has not been loaded yet
							do {
								// Math.random() * (tableSize + 1), truncated, gives a part from 0
								// to tableSize inclusive. A tableSize of 3 gives 0 to 3. The loop
								// draws again until the part is not in partNumbers.
								activity.partNumber = (int) (Math.random()
										* ((activity.tableSize - 0) + 1) + 0);

							} while (activity.partNumbers
									.contains(activity.partNumber));
							if (!activity.partNumbers
									.contains(activity.partNumber)) {

								activity.partNumbers.add(Long
										.valueOf(activity.partNumber));
								Log.d("part",
										String.valueOf(activity.partNumber));
							}
						}
						// A download starts only while no more than tableSize + 1 parts have been
						// recorded, so the parts from 0 to tableSize are each loaded once.
						if (activity.partNumbers.size() <= activity.tableSize) {
							new PhotoDownloadTask(activity, activity)
									.execute(new String[] { "RUN" });
							Log.d("searchMore1",
									String.valueOf(ViewPhotos.isFiltered));
						}

					}

					activity.photoAdapter.notifyDataSetChanged();
				}
			}

			// loading is set after every pass that reaches the end of the list, even when offline,
			// and it blocks further passes until something clears it.
			activity.loading = true;

		}

	}

	/**
	 * Scroll state changes are ignored; all of the work happens in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
