/*
 * Loads one page of the photo archive for the selected day, month and year, then opens a new
 * ViewPhotos screen on it. In the background it fills the liked-photo table when that table is
 * empty, asks the server how many photos the date has, and picks the last 25-photo part. It then
 * downloads that part into G.pendingItems and the photo table, prefetching thumbnails on the way.
 * onPreExecute must run first, because it installs the wait dialog that ArchiveCancelListener and
 * onPostExecute close. The cancel button clears showLoadResult, so a cancelled task opens nothing.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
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

class PhotoArchiveTask extends AsyncTask<String, Entry, String> {

    /**
     * Holds the photo count from fetchSize; doInBackground later replaces it with the number of
     * whole 25-photo parts.
     */
    long size_table = 0;
    /**
     * Unchanged copy of the count. fetchArchive keeps rows only when this is nonzero.
     */
    long sizeSnapshot;
    /**
     * Zero-based part index, sent to the server and handed to the new screen.
     */
    long part;
    /**
     * Date fields of the last row in the archive reply, handed to the new screen.
     */
    int yearNow;
    int monthNow;
    int dayNow;
    final ViewPhotos viewPhotos;
    public ArrayList results = new ArrayList();
    Activity activity;
    Typeface typeface;
    /**
     * Form fields of the archive request; the task runs once, so they are added only once.
     */
    ArrayList params = new ArrayList();
    ArrayList likeParams = new ArrayList();

    public PhotoArchiveTask(ViewPhotos vp, Activity activity) {
        this.viewPhotos = vp;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Likes are fetched only when the local like table is empty, and they are keyed by the
        // device's ANDROID_ID; with no ID this step is skipped.
        if (viewPhotos.database.listPhotoLikeIds().size() == 0) {
            viewPhotos.androidId = Settings.Secure.getString(viewPhotos.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (viewPhotos.androidId != null) {
                fetchLikes();
            }

        }
        fetchSize();
        // A missing count reply or a count of zero leaves part at 0.
        if (size_table == 0) {
            part = 0;
        } else {
            Log.d("size_t", String.valueOf(size_table));
            // Number of parts of 25 photos; start at the last one
            size_table = size_table / 25;
            Log.d("size_t", String.valueOf(size_table));
            Log.d("part", String.valueOf(part));
            // Integer division drops the remainder. For example, 60 photos give 2 whole parts, so
            // part is 1; 10 photos give 0 parts, so part stays 0.
            if (size_table == 0) {
                part = 0;
            } else {
                part = size_table - 1;
            }
            Log.d("part", String.valueOf(part));
        }
        fetchArchive();
        return "OK";

    }

    /**
     * Posts the part and date to the archive action, parses the JSON array into PhotoItems in
     * G.pendingItems, then writes each item to the photo table. A null reply leaves the list empty
     * and the table untouched. A JSONException stops parsing, but the rows read before it are
     * still stored, because the storing loop runs after the catch.
     */
    private void fetchArchive() {

        // Cleared first because fetchLikes uses the same shared list as scratch earlier in the
        // same run.
        G.pendingItems.clear();
        DatabaseHelper db = new DatabaseHelper(activity);
        params.add(new BasicNameValuePair("part", String.valueOf(part)));
        params.add(new BasicNameValuePair("day", viewPhotos.selectedDay));
        params.add(new BasicNameValuePair("month", viewPhotos.selectedMonth));
        params.add(new BasicNameValuePair("year", viewPhotos.selectedYear));
        String resultDownload = HttpHelper.post("http://www.photoserver.example/rahianeNoor/dataAccessObject/photo.php?Action=photoArchive", params);
        Log.d("resultDownload", String.valueOf(resultDownload));
        if (resultDownload != null) {
            try {
                JSONArray result_array = new JSONArray(resultDownload);
                int count = 0;
                for (int i1 = 0; i1 < result_array.length(); i1++) {

                    JSONObject jsonObject = result_array.getJSONObject(i1);
                    PhotoItem p = new PhotoItem();
                    // The date is read from every row, so the values that survive are those of the
                    // last row, even when sizeSnapshot is zero and no item is kept.
                    yearNow = jsonObject.getInt("year");
                    dayNow = jsonObject.getInt("day");
                    monthNow = jsonObject.getInt("month");
                    if (sizeSnapshot != 0) {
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
                        // count rises only for kept rows, so the thumbnail limit applies to rows
                        // that are actually stored.
                        count++;

                        G.pendingItems.add(p);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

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
            }


        }
    }

    /**
     * Posts the device ID to the like action and stores each returned PhotoId in the like table,
     * using G.pendingItems as scratch. photo_id starts as the text "null" and changes only when a
     * row is parsed. An empty array, or a parse failure before the first row, therefore stores
     * nothing.
     */
    private void fetchLikes() {
        DatabaseHelper db = new DatabaseHelper(activity);
        likeParams.add(new BasicNameValuePair("id_android", viewPhotos.androidId));
        String result_like = HttpHelper.post("http://www.photoserver.example/rahianeNoor/dataAccessObject/photo.php?Action=getLike", likeParams);
        Log.d("result_like", String.valueOf(result_like));
        JSONArray result_array;
        String photo_id = "null";
        if (result_like != null) {
            G.pendingItems.clear();
            try {
                result_array = new JSONArray(result_like);

                for (int i1 = 0; i1 < result_array.length(); i1++) {

                    JSONObject jsonObject = result_array.getJSONObject(i1);
                    PhotoItem p = new PhotoItem();
                    photo_id = jsonObject.getString("PhotoId");
                    p.id = photo_id;
                    G.pendingItems.add(p);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!photo_id.equals("null")) {
                for (PhotoItem entry : (ArrayList<PhotoItem>) G.pendingItems) {
                    PhotoRecord photo = new PhotoRecord();
                    photo.setPhotoId(Long.valueOf(Long.parseLong(entry.id)));
                    db.insertPhotoLike(photo);
                }
            }
        }
    }

    /**
     * Posts the date to the size action and reads "count" from each row; with several rows the
     * last one wins. With no reply, both fields stay 0, which gives part 0 and makes fetchArchive
     * keep no rows.
     */
    private void fetchSize() {
        DatabaseHelper db = new DatabaseHelper(activity);
        ArrayList params1 = new ArrayList();
        params1.add(new BasicNameValuePair("day", viewPhotos.selectedDay));
        params1.add(new BasicNameValuePair("month", viewPhotos.selectedMonth));
        params1.add(new BasicNameValuePair("year", viewPhotos.selectedYear));
        String result_size = HttpHelper.post("http://www.photoserver.example/rahianeNoor/dataAccessObject/photo.php?Action=getSizeArchive", params1);
        Log.d("result_size", String.valueOf(result_size));
        JSONArray result_array;
        if (result_size != null) {
            try {
                result_array = new JSONArray(result_size);

                for (int i1 = 0; i1 < result_array.length(); i1++) {

                    JSONObject jsonObject = result_array.getJSONObject(i1);
                    size_table = jsonObject.getLong("count");
                    sizeSnapshot = size_table;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // disk or network calls made on it are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // The dialog is stored on viewPhotos rather than on the task, because
        // ArchiveCancelListener and onPostExecute reach it through viewPhotos.
        viewPhotos.dateWaitDialog = new UploadDialog(activity);
        viewPhotos.dateWaitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        viewPhotos.dateWaitDialog.show();
        TextView txt = (TextView) viewPhotos.dateWaitDialog.findViewById(R.id.txt_uploadDialog);
        txt.setTypeface(typeface);
        txt.setText("\u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f");
        Button btnCancel = (Button) viewPhotos.dateWaitDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new ArchiveCancelListener(this));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        viewPhotos.dateWaitDialog.cancel();
        // After the cancel button this is false, so a cancelled load only closes the dialog.
        if (viewPhotos.showLoadResult) {

            HttpHelper httpHelper = new HttpHelper();
            // Any nonzero last error code from HttpHelper is shown as a toast and reset instead of
            // opening the screen.
            if (httpHelper.getLastErrorCode() == 0) {
                Intent myI = new Intent(activity, ViewPhotos.class);
                // state is always 0 here. size_table now carries the number of whole parts, and
                // part carries the starting index.
                myI.putExtra("state", 0);
                myI.putExtra("size_table", size_table);
                myI.putExtra("part", part);
                myI.putExtra("yearNow", yearNow);
                myI.putExtra("dayNow", dayNow);
                myI.putExtra("monthNow", monthNow);
                myI.putExtra("general", viewPhotos.generalMode);
                activity.startActivity(myI);
            } else {
                Toast.makeText(activity, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
                httpHelper.resetLastErrorCode();
            }
        }

    }
}
