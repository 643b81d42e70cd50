/*
 * Loads the photo archive for the home screen and opens ViewPhotos. onPreExecute shows a wait
 * dialog whose cancel button suppresses the result. The worker thread then fetches the device's
 * liked photo IDs when none are stored, reads the archive row count and picks a 25-row part. It
 * downloads that part, saves it to the database and prefetches thumbnails. openPhotoActivity runs
 * last on the UI thread. State is shared through home (baseDialog, showLoadResult, androidId,
 * dbHelper) and the static G.pendingItems. Both loadPhotoLikes and loadPhotoArchive clear and
 * refill G.pendingItems, so they must run one after the other, as runInitialLoads does.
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
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.MediaDownloader;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadPhotoArchiveTask extends AsyncTask<String, Void, String> {

    final Home_General home;
    Activity hostActivity;

    Typeface typeface;

    public ArrayList<BasicNameValuePair> pendingParams = new ArrayList<>();

    /**
     * partIndex is the zero-based part sent as "part". totalSize keeps the raw row count after
     * rowCount has been turned into a part count.
     */
    long partIndex, totalSize;

    /**
     * This starts as the server's row count. runInitialLoads replaces it with count / 25, and that
     * value is sent as "size_table".
     */
    long rowCount = 0;
    /**
     * These are overwritten for every JSON row, so they end with the last row's date, or 0 when no
     * row was read.
     */
    int year;
    int month;
    int day;

    /**
     * An AsyncTask instance executes only once, so each of these lists receives one pair.
     */
    ArrayList<BasicNameValuePair> archiveParams = new ArrayList<>();
    ArrayList<BasicNameValuePair> likeParams = new ArrayList<>();


    public LoadPhotoArchiveTask(Home_General h, Activity host) {
        home = h;
        hostActivity = host;
    }

    /**
     * Posts partIndex and parses the reply as a JSON array of photos. It keeps each row only when
     * totalSize is non-zero, then inserts every kept item into the photo table.
     */
    private void loadPhotoArchive() {

        // number of thumbnails downloaded up front
        int thumbCount = 0;

        // Clearing first means only this part's items are stored.
        G.pendingItems.clear();

        DatabaseHelper db = new DatabaseHelper(hostActivity);


        archiveParams.add(new BasicNameValuePair("part", String.valueOf(partIndex)));
        String resultDownload = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/photo.php?Action=photoArchive", archiveParams);


        Log.d("resultDownload", String.valueOf(resultDownload));
        if (resultDownload != null) {

            try {

                JSONArray photoFeeds = new JSONArray(resultDownload);

                for (int i = 0; i < photoFeeds.length(); i++) {

                    JSONObject photoObj = photoFeeds.getJSONObject(i);

                    PhotoItem item_t = new PhotoItem();

                    year = photoObj.getInt("year");
                    day = photoObj.getInt("day");
                    month = photoObj.getInt("month");


                    // When the count was 0 or could not be read, rows are skipped, but their date
                    // fields have already been taken.
                    if (totalSize != 0) {

                        item_t.id = photoObj.getString("Id");
                        item_t.name = photoObj.getString("Name");
                        item_t.lastName = photoObj.getString("LastName");
                        item_t.url = photoObj.getString("url");

                        String thumbURL = photoObj.getString("urlThumb");
                        // Only the first 26 rows (thumbCount 0 to 25) have their thumbnail
                        // downloaded now, but every item keeps its thumbnail URL.
                        if (thumbCount < 26)
                            MediaDownloader.download(thumbURL);

                        item_t.urlThumbnail = thumbURL;
                        item_t.score = photoObj.getInt("Score");

                        item_t.city = photoObj.getString("City");
                        item_t.age = photoObj.getInt("Age");

                        thumbCount += 1;

                        G.pendingItems.add(item_t);


                    }

                }
            } catch (JSONException e) {
                // A JSON error stops parsing, but items added before it are still saved below.
                e.printStackTrace();
            }

            for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {

                PhotoRecord record = new PhotoRecord();
                // Long.parseLong throws NumberFormatException for a non-numeric Id, and nothing
                // here catches it.
                record.setPhotoId(Long.parseLong(item.id));
                record.setName(item.name);
                record.setLastName(item.lastName);
                record.setAge(item.age);
                record.setCity(item.city);
                record.setUrl(item.url);
                record.setUrlThumbnail(item.urlThumbnail);
                record.setScore(item.score);
                db.insertAllPhoto(record);
            }

        }


    }

    /**
     * Fetches the IDs of photos liked under this Android ID and stores each one in the like table.
     */
    private void loadPhotoLikes() {
        // The text "null" marks that no ID was read. It stays so when the array is empty or
        // parsing fails before the first row.
        String photoId = "null" ;
        DatabaseHelper db = new DatabaseHelper(hostActivity);

        likeParams.add(new BasicNameValuePair("id_android", home.androidId));
        String result = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/photo.php?Action=getLike", likeParams);
        Log.d("result_like", String.valueOf(result));

        if (result != null) {
            G.pendingItems.clear();

            try {

                JSONArray photoFeeds = new JSONArray(result);

                for (int i = 0; i < photoFeeds.length(); i++) {

                    JSONObject photoObj = photoFeeds.getJSONObject(i);

                    PhotoItem item_t = new PhotoItem();

                    photoId = photoObj.getString("PhotoId");
                    item_t.id = photoId;
                    G.pendingItems.add(item_t);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Only the last parsed ID is tested, so all rows are skipped when it is absent or is
            // the text "null".
            if (!photoId.equals("null")) {
                for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {

                    PhotoRecord record = new PhotoRecord();
                    record.setPhotoId(Long.parseLong(item.id));
                    db.insertPhotoLike(record);
                }
            }

        }
    }

    /**
     * Posts an empty parameter list. Each row's "count" overwrites the last, so the final row
     * wins; on a null reply or JSON error, both values keep their old ones, which start at 0.
     */
    private void loadArchiveSize() {
        DatabaseHelper db = new DatabaseHelper(hostActivity);

        String result_size = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/photo.php?Action=getSizeArchive", new ArrayList<BasicNameValuePair>());
        Log.d("result_size", String.valueOf(result_size));

        if (result_size != null) {

            try {

                JSONArray photoFeeds_size = new JSONArray(result_size);

                for (int i = 0; i < photoFeeds_size.length(); i++) {

                    JSONObject photoObj_size = photoFeeds_size.getJSONObject(i);
                    rowCount = photoObj_size.getLong("count");
                    totalSize = rowCount;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    protected String runInitialLoads(String... params) {

        // Likes are fetched only while the local like table is empty and an Android ID is
        // available.
        if (home.dbHelper.listPhotoLikeIds().size() == 0) {

            home.androidId = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (home.androidId != null) {

                loadPhotoLikes();

            }
        }

        //get the size of the photo archive from the server
        loadArchiveSize();

            // Picks the last full 25-row part. For example, 130 rows give rowCount 5 and partIndex
            // 4; 20 rows give rowCount 0 and partIndex 0; 0 rows also give partIndex 0.
            if (rowCount == 0) {
                partIndex = 0;
            } else {
                Log.d("size_t", String.valueOf(rowCount));
                rowCount = rowCount / 25;
                Log.d("size_t", String.valueOf(rowCount));
                Log.d("part", String.valueOf(partIndex));
                if (rowCount == 0) {
                    partIndex = 0;
                } else {
                    partIndex = rowCount - 1;
                }
                Log.d("part", String.valueOf(partIndex));
            }





        loadPhotoArchive();

        // "OK" is returned whether or not the loads succeeded.
        return "OK";
    }

    /**
     * The dialog is closed in every case. ViewPhotos opens only if the cancel button did not clear
     * showLoadResult and HttpHelper reports error code 0; otherwise a toast is shown and the code
     * is reset.
     */
    protected void openPhotoActivity(String result) {
        super.onPostExecute(result);
        home.baseDialog.cancel();

        if (home.showLoadResult) {

            HttpHelper helper = new HttpHelper();

            if (helper.getLastErrorCode() == 0) {

                Intent in = new Intent(hostActivity, ViewPhotos.class);

                in.putExtra("state", 0);
                in.putExtra("size_table", rowCount);
                in.putExtra("part", partIndex);

                in.putExtra("yearNow", year);
                in.putExtra("dayNow", day);
                in.putExtra("monthNow", month);

                in.putExtra("general", true);
                hostActivity.startActivity(in);

            }else {

                Toast.makeText(hostActivity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                helper.resetLastErrorCode();
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Relaxes StrictMode for the thread running this method, which is the UI thread.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        typeface = Typeface.createFromAsset(hostActivity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // The dialog is stored on home so that openPhotoActivity and DeletePhotosClickListener can
        // close it.
        home.baseDialog = new UploadDialog(hostActivity);
        home.baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        home.baseDialog.show();

        TextView text = (TextView) home.baseDialog.findViewById(R.id.txt_uploadDialog);
        text.setTypeface(typeface);
        text.setText("منتظر بمانید");

        Button btnCancel = (Button) home.baseDialog.findViewById(R.id.btn_Cancel);
        // The cancel button closes the dialog and deletes stored photos, but the background
        // loading keeps running.
        btnCancel.setOnClickListener(new DeletePhotosClickListener(this));

    }


    @Override
    protected String doInBackground(String... params) {

        return runInitialLoads(params);
    }

    @Override
    protected void onPostExecute(String message) {
        openPhotoActivity(message);
    }


}
