/*
 * Fetches one more part of photos for the current ViewPhotos screen and appends it to the grid.
 * The background thread posts the part number and date, stores each photo in the photo table, and
 * queues one runnable per photo on the main thread to append to the screen's parallel lists.
 * onPostExecute is queued on the same main thread after those runnables, so the adapter refresh
 * sees every appended row. DownloadCancelListener clears active, which skips only the refresh and
 * the error toast; the rows are still added.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.MediaDownloader;
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.model.Entry;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotoDownloadTask extends AsyncTask<String, Entry, String> {

    final ViewPhotos viewPhotos;
    UploadDialog progressDialog;
    /**
     * Thumbnail URLs of the appended photos, kept on the task rather than on the screen.
     */
    public ArrayList thumbs = new ArrayList();
    Activity activity;
    Typeface typeface;
    /**
     * Cleared by the cancel button and read only in onPostExecute.
     */
    Boolean active = true;
    ArrayList params = new ArrayList();
    /**
     * Like state of the photo handled last; written on the main thread inside each runnable.
     */
    boolean isLiked;

    public PhotoDownloadTask(ViewPhotos vp, Activity activity) {
        this.viewPhotos = vp;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Same once-only like loading as in PhotoArchiveTask, here done through
        // viewPhotos.loadLikes.
        if (viewPhotos.database.listPhotoLikeIds().size() == 0) {
            viewPhotos.androidId = Settings.Secure.getString(viewPhotos.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (viewPhotos.androidId != null) {
                viewPhotos.loadLikes();
            }

        }
        fetchPhotos();
        return "OK";
    }

    /**
     * Every returned row is kept here, with no count check. The storing loop sits inside the same
     * try as parsing, so a JSONException partway through stores and appends nothing. A null reply
     * also adds nothing.
     */
    private void fetchPhotos() {

        G.pendingItems.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        params.add(new BasicNameValuePair("part", String.valueOf(viewPhotos.partNumber)));
        params.add(new BasicNameValuePair("day", viewPhotos.selectedDay));
        params.add(new BasicNameValuePair("month", viewPhotos.selectedMonth));
        params.add(new BasicNameValuePair("year", viewPhotos.selectedYear));
        String resultDownload = HttpHelper.post("http://www.photoserver.example/rahianeNoor/dataAccessObject/photo.php?Action=download", params);
        Log.d("resultDownload1", String.valueOf(resultDownload));
        if (resultDownload != null) {
            try {
                JSONArray result_array = new JSONArray(resultDownload);
                int i1;
                int count = 0;
                for (i1 = 0; i1 < result_array.length(); i1++) {

                    JSONObject jsonObject = result_array.getJSONObject(i1);
                    PhotoItem p = new PhotoItem();
                    p.id = jsonObject.getString("Id");
                    p.name = jsonObject.getString("Name");
                    p.lastName = jsonObject.getString("LastName");
                    p.url = jsonObject.getString("url");
                    String url_thumbnail = jsonObject.getString("urlThumb");
                    // Prefetch thumbnails of the first 26 photos
                    if (count < 26) {
                        MediaDownloader.download(url_thumbnail);
                    }
                    p.urlThumbnail = url_thumbnail;
                    p.score = jsonObject.getInt("Score");
                    p.city = jsonObject.getString("City");
                    p.age = jsonObject.getInt("Age");
                    count++;

                    G.pendingItems.add(p);
                }
                // Each item is first written to the photo table, then copied into an Entry for the
                // grid.
                if (G.pendingItems.size() > 0) {
                    for (PhotoItem entry : (ArrayList<PhotoItem>) G.pendingItems) {
                        PhotoRecord photo = new PhotoRecord();
                        photo.setPhotoId(Long.valueOf(Long.parseLong(entry.id)));
                        photo.setName(entry.name);
                        photo.setLastName(entry.lastName);
                        photo.setAge(entry.age);
                        photo.setCity(entry.city);
                        photo.setUrl(entry.url);
                        photo.setUrlThumbnail(entry.urlThumbnail);
                        photo.setScore(entry.score);
                        db.insertAllPhoto(photo);
                        Entry photo1 = new Entry();
                        photo1.setId(Long.valueOf(Long.parseLong(entry.id)));
                        photo1.setUrl(entry.url);
                        photo1.setThumbnailUrl(entry.urlThumbnail);
                        // the grid's lists change on the main thread only, where it reads them
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The lists are parallel: index i of photoItems, photoIds, names,
                                // ages, cities, URLs, like counts and like flags describes one
                                // photo, so every runnable must add to all of them in step.
                                viewPhotos.photoItems.add(photo1);
                                // photoId holds the latest appended id and is reused for the like
                                // lookup below.
                                viewPhotos.photoId = Long.parseLong(entry.id);
                                viewPhotos.photoIds.add(viewPhotos.photoId);
                                viewPhotos.photoFirstNames.add(entry.name);
                                viewPhotos.photoLastNames.add(entry.lastName);
                                viewPhotos.photoAges.add(entry.age);
                                viewPhotos.photoCities.add(entry.city);
                                viewPhotos.photoUrls.add(entry.url);
                                thumbs.add(entry.urlThumbnail);
                                viewPhotos.photoLikeCounts.add(entry.score);
                                // The like state comes from the local like table; a liked photo
                                // gets flag 1, any other photo 0.
                                isLiked = viewPhotos.database.isPhotoLiked(viewPhotos.photoId);
                                if (isLiked) {
                                    viewPhotos.photoLikeFlags.add(1);
                                } else {
                                    viewPhotos.photoLikeFlags.add(0);
                                }
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Same permit-all StrictMode policy as in PhotoArchiveTask.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        progressDialog = new UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        TextView txt = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        txt.setTypeface(typeface);
        txt.setText("\u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f");
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new DownloadCancelListener(this));

    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.cancel();
        // loading is cleared whether or not the fetch was cancelled.
        viewPhotos.loading = false;
        if (active) {

            HttpHelper httpHelper = new HttpHelper();
            // A nonzero last error code shows a toast and is reset; otherwise the adapter is told
            // the lists grew.
            if (httpHelper.getLastErrorCode() == 0) {
                viewPhotos.photoAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
                httpHelper.resetLastErrorCode();
            }
        }

    }
}
