/*
 * Loads one page of the photo archive in the background, stores its rows in the local photo table
 * and starts thumbnail downloads. It then opens ViewPhotos with only the page number, page count
 * and date; no rows go into the intent. onPreExecute shows the wait dialog with
 * HomePhotoArchiveCancelListener. doInBackground runs loadAll, which calls loadLikes, loadSize and
 * loadPhotos in that order, and onPostExecute passes the result to showResult. The loaders share
 * G.pendingItems, totalSize, loadedSize and partIndex.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a raw AsyncTask, so doInBackground takes Object arguments and onPostExecute casts its
 * result back to String.
 */
class HomePhotoArchiveTask extends AsyncTask {

    final Home home;
    Activity activity;
    /**
     * Starts as the raw row count and becomes the page count in loadAll. loadedSize keeps the raw
     * count for loadPhotos' emptiness test.
     */
    long totalSize = 0;
    int year, day, month;
    long loadedSize;
    long partIndex;

    public ArrayList pendingPhotos = new ArrayList();
    ArrayList requestParams = new ArrayList();
    ArrayList likeParams = new ArrayList();

    Typeface typeface;

    public HomePhotoArchiveTask(Home home, Activity activity) {
        this.home = home;
        this.activity = activity;
    }

    private void loadPhotos() {
        // i is incremented only after a row is fully read, so it numbers the collected rows: rows
        // 0 through 25 give 26 downloads.
        int i = 0;
        G.pendingItems.clear();
        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        requestParams.add(new BasicNameValuePair("part", partIndex + ""));
        String resultDownload = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/photo.php?Action=photoArchive", requestParams);
        Log.d("resultDownload", String.valueOf(resultDownload));

        if (resultDownload != null) {
            try {
                JSONArray jsonArray = new JSONArray(resultDownload);
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i2);
                    PhotoItem item = new PhotoItem();

                    year = jSONObject.getInt("year");
                    day = jSONObject.getInt("day");
                    month = jSONObject.getInt("month");
                    if (loadedSize != 0) {
                        item.id = jSONObject.getString("Id");
                        item.name = jSONObject.getString("Name");
                        item.lastName = jSONObject.getString("LastName");
                        item.url = jSONObject.getString("url");
                        String thumbURL = jSONObject.getString("urlThumb");
                        // only the first 26 thumbnails are downloaded right away
                        if (i < 26) {
                            // Later rows still store urlThumbnail but start no download here.
                            MediaDownloader.download(thumbURL);
                        }
                        item.urlThumbnail = thumbURL;
                        item.score = jSONObject.getInt("Score");
                        item.city = jSONObject.getString("City");
                        item.age = jSONObject.getInt("Age");
                        i++;
                        G.pendingItems.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // G.pendingItems was cleared at the top and filled only above, so every element is a
            // PhotoItem with all fields set. Rows read before a JSON error are still stored.
            for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {
                PhotoRecord record = new PhotoRecord();
                // Id must be numeric text, because it is parsed as a long here.
                record.setPhotoId(Long.parseLong(item.id));
                record.setName(item.name);
                record.setLastName(item.lastName);
                record.setAge(item.age);
                record.setCity(item.city);
                record.setUrl(item.url);
                record.setUrlThumbnail(item.urlThumbnail);
                record.setScore(item.score);
                dbHelper.insertAllPhoto(record);
            }
        }
    }

    /**
     * Posts ANDROID_ID and collects each PhotoId into G.pendingItems. Each id is then parsed as a
     * long and inserted through insertPhotoLike.
     */
    private void loadLikes() {
        String photoId = "null";
        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        likeParams.add(new BasicNameValuePair("id_android", home.androidId));
        String result_like = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/photo.php?Action=getLike", likeParams);
        Log.d("result_like", String.valueOf(result_like));

        if (result_like != null) {
            // The list is cleared only when a reply arrived.
            G.pendingItems.clear();
            try {
                JSONArray jsonArray = new JSONArray(result_like);
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i2);
                    PhotoItem item = new PhotoItem();
                    photoId = jSONObject.getString("PhotoId");
                    item.id = photoId;
                    G.pendingItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: an empty array leaves photoId at its initial text "null", so nothing is
            // inserted.
            if (photoId.equals("null"))
                return;
            for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {
                PhotoRecord record = new PhotoRecord();
                record.setPhotoId(Long.parseLong(item.id));
                dbHelper.insertPhotoLike(record);
            }
        }
    }

    /**
     * Sets totalSize and loadedSize from "count", where the last object wins. On failure both keep
     * their earlier values.
     */
    private void loadSize() {
        new DatabaseHelper(activity);
        ArrayList checkParams = new ArrayList();
        String result_size = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/photo.php?Action=getSizeArchive", checkParams);
        Log.d("result_size", String.valueOf(result_size));
        if (result_size != null) {
            try {
                JSONArray jsonArray = new JSONArray(result_size);
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i2);
                    totalSize = jSONObject.getLong("count");
                    loadedSize = totalSize;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Photo likes are fetched only while the local photo-like table is empty. The size is loaded
     * before the photos because partIndex and loadedSize come from it.
     */
    protected String loadAll(String... aurl) {

        if (home.dbHelper.listPhotoLikeIds().size() == 0) {
            home.androidId = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (home.androidId != null) {
                loadLikes();
            }
        }
        loadSize();
        if (totalSize == 0) {
            partIndex = 0;
        } else {
            Log.d("size_t", String.valueOf(totalSize));
            // Example: 130 rows give 5 pages, so partIndex becomes 4.
            totalSize = totalSize / 25;
            Log.d("size_t", String.valueOf(totalSize));
            Log.d("part", String.valueOf(partIndex));
            // start from the last part
            if (totalSize == 0) {
                partIndex = 0;
            } else {
                partIndex = totalSize - 1;
            }
            Log.d("part", String.valueOf(partIndex));
        }
        loadPhotos();
        // The return value is always the same. Failure is judged in showResult from HttpHelper's
        // error code.
        return "OK";
    }

    /**
     * Always closes the dialog. If the user did not cancel and the error code is 0, it opens
     * ViewPhotos. Otherwise it shows a toast and resets the code.
     */
    protected void showResult(String str) {
        super.onPostExecute(str);
        home.baseDialog.cancel();
        if (home.showLoadResult) {
            HttpHelper helper = new HttpHelper();
            if (helper.getLastErrorCode() == 0) {

                Intent intent = new Intent(activity, ViewPhotos.class);
                intent.putExtra("state", 0);
                // This is the page count, because loadAll divided totalSize by 25.
                intent.putExtra("size_table", totalSize);
                intent.putExtra("part", partIndex);
                intent.putExtra("yearNow", year);
                intent.putExtra("dayNow", day);
                intent.putExtra("monthNow", month);
                // general false marks this launch as coming from Home.
                intent.putExtra("general", false);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                helper.resetLastErrorCode();
            }
        }
    }


    @Override
    protected Object doInBackground(Object... params) {

        // The params array is not passed on; loadAll is called with no arguments.
        return loadAll();
    }

    @Override
    protected void onPostExecute(Object result) {

        // The cast holds because doInBackground always returns loadAll's String.
        showResult((String) result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // Kept on home so that the cancel listener and showResult reach the same dialog.
        home.baseDialog = new UploadDialog(activity);
        home.baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        home.baseDialog.show();
        TextView uploadTxt = (TextView) home.baseDialog.findViewById(R.id.txt_uploadDialog);
        uploadTxt.setTypeface(typeface);
        uploadTxt.setText("منتظر بمانید");

        Button btnCancel = (Button) home.baseDialog.findViewById(R.id.btn_Cancel);
        // Unlike the note tasks' cancel buttons, this one also deletes the cached photo files and
        // clears the photo table.
        btnCancel.setOnClickListener(new HomePhotoArchiveCancelListener(this));
    }
}
