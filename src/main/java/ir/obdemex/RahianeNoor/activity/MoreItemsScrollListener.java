/*
 * Scroll handler that pages more notes into DellNeveshtes once the last row comes into view,
 * reading and changing the owner's paging state. While DellNeveshtes.searchActive is set it starts
 * a SearchLoadTask for the next search part; otherwise it starts a DellArchiveTask for the next
 * archive part. It does either only when a network is connected, and otherwise shows a toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;

/* Loads more notes when the list is scrolled to its end */
class MoreItemsScrollListener implements AbsListView.OnScrollListener {

    MoreItemsScrollListener(DellNeveshtes dellNeveshtes) {
      this.owner = dellNeveshtes;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
      // For example, a first visible row of 20 with 6 rows visible gives lastItem 26; with 26 rows
      // the check below sees 26 > 25, so the final row is on screen.
      final int lastItem = firstVisibleItem + visibleItemCount;
      // Lists shorter than 25 rows never page.
      if (owner.adapter.getCount() < 25)
        return;
      if (lastItem > owner.adapter.getCount() - 1 && !owner.loadingMore) {
        ConnectivityManager connManager = (ConnectivityManager) owner
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is the active network of any type, not only Wi-Fi.
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.isAvailable()
            && mWifi.isConnected()) {
          // lastItemCount holds the row count at the previous load, so one end-of-list position
          // starts one load; it is updated before the task starts.
          if (lastItem > owner.lastItemCount) {
            owner.lastItemCount = owner.adapter.getCount();
            if (DellNeveshtes.searchActive) {
              owner.searchPart++;
              new SearchLoadTask(
                  owner,
                  owner).execute("RUN");
              Log.d("searchMore",
                  String.valueOf(owner.searchPart));
            } else {
              // With tableSize 0 part moves up. Otherwise it moves down past parts already
              // loaded, e.g. part 5 with parts {4, 3} gives 2.
              if (owner.tableSize == 0)
                owner.part++;
              else {
                do {
                  owner.part--;
                } while (owner.parts.contains(owner.part));
                if (!owner.parts.contains(owner.part)) {
                  owner.parts.add(owner.part);
                  Log.d("part",
                      String.valueOf(owner.part));
                }
              }
              // Loading stops once every part is in parts or part reaches -1.
              if (owner.parts.size() <= owner.tableSize
                  && owner.part != -1) {
                new DellArchiveTask(
                    owner,
                    owner)
                    .execute("RUN");
                Log.d("searchMore1",
                    String.valueOf(DellNeveshtes.searchActive));
              }
            }

            owner.adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(
              owner,
              "    امکان برقراری اتصال برای بارگذاری دلنوشته های بیشتر وجود ندارد",
              Toast.LENGTH_SHORT).show();
        }
        // Set whether or not a load started, including when offline, so this listener starts
        // nothing more while the flag stays true.
        owner.loadingMore = true;

      }
    }

    public void onScrollStateChanged(final AbsListView view,
                                     int scrollSt) {
    }

    final DellNeveshtes owner;

}
