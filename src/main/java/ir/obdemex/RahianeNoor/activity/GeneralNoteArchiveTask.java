/*
 * Gathers one page of the note archive on a background thread and then, on the UI thread, hands it
 * to DellNeveshtes. onPreExecute shows a wait dialog stored in home.baseDialog. doInBackground
 * calls runInitialLoads, which calls loadNoteLikes, loadArchiveSize and loadNoteArchive in that
 * order, and onPostExecute calls openResultActivity. The loaders share only fields:
 * G.pendingItems, the size and page counters, the date fields and the note lists. The like flag of
 * each row depends on likes that loadNoteLikes stored in this run or in an earlier one.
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

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches this device's likes (only when none are stored locally), then the archive size, then one
 * page of the archive. It then opens DellNeveshtes with that page carried in the intent.
 */
class GeneralNoteArchiveTask extends AsyncTask<String, Void, String> {

    /**
     * home supplies dbHelper, androidId, baseDialog and showLoadResult. The background work and
     * the cancel button both read or write these fields.
     */
    final Home_General home;
    /**
     * Context for DatabaseHelper, the font asset, the launch intent and the toast.
     */
    Activity hostActivity;

    Typeface typeface;


    /**
     * Page number sent to the server. runInitialLoads sets it to the last full page of 25 rows, or
     * 0.
     */
    long partIndex;
    /**
     * Keeps the raw row count. Unlike rowCount it is never divided, so loadNoteArchive tests it to
     * tell an empty archive from a small one.
     */
    long archiveSize;
    /**
     * Starts as the row count from the server and is replaced by the page count in
     * runInitialLoads.
     */
    long rowCount = 0;
    /**
     * Together with month and day, holds the date fields of the last parsed archive row. All three
     * stay 0 if no row was parsed.
     */
    int year;
    int month;
    int day;
    /**
     * Scratch flag that is reused for each row.
     */
    boolean liked;

    /**
     * The note* lists are parallel: index i in each list holds a field of the same archive row.
     * loadNoteArchive fills them together.
     */
    public ArrayList<Integer>
            noteIds = new ArrayList<>();
    public ArrayList<String>
            noteNames = new ArrayList<>();
    public ArrayList<String>
            noteCities = new ArrayList<>();
    public ArrayList<String>
            noteLastNames = new ArrayList<>();
    public ArrayList<String>
            noteTexts = new ArrayList<>();
    public ArrayList<Integer>
            noteScores = new ArrayList<>();
    public ArrayList<Integer>
            noteLikes = new ArrayList<>();

    ArrayList<Object> tempList = new ArrayList<>();
    /**
     * Both parameter lists live as long as the task. An AsyncTask runs only once, so each list
     * gets a single pair per run.
     */
    ArrayList<BasicNameValuePair> archiveParams = new ArrayList<>();
    ArrayList<BasicNameValuePair> likeParams = new ArrayList<>();


    public GeneralNoteArchiveTask(Home_General h, Activity host) {
        home = h;
        hostActivity = host;

    }

    /**
     * Posts partIndex, parses the reply as a JSON array and appends one entry per row to every
     * note list, with the like flag looked up in home.dbHelper. A null reply leaves the lists
     * empty and the date fields unchanged.
     */
    private void loadNoteArchive() {

        // Empties the shared list, which loadNoteLikes may have filled earlier in this run.
        G.pendingItems.clear();

        DatabaseHelper db = new DatabaseHelper(hostActivity);

        // partIndex must already be set by runInitialLoads.
        archiveParams.add(new BasicNameValuePair("part", String.valueOf(partIndex)));
        String resultDownload = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/del.php?Action=delArchive", archiveParams);

        Log.d("resultDownloadDell", String.valueOf(resultDownload));
        if (resultDownload != null) {

            try {

                // A body that is not a JSON array throws here, and no rows are added.
                JSONArray archiveFeeds = new JSONArray(resultDownload);

                for (int i = 0; i < archiveFeeds.length(); i++) {

                    JSONObject archiveObj = archiveFeeds.getJSONObject(i);

                    // When archiveSize is 0, only the date fields are read and no rows are
                    // collected. In either branch, year, month and day end with the last row's
                    // values.
                    if (archiveSize != 0) {

                        // Id is read first because the like lookup below also uses it as its key.
                        int dellID = archiveObj.getInt("Id");

                        year = archiveObj.getInt("year");
                        day = archiveObj.getInt("day");
                        month = archiveObj.getInt("month");
                        noteIds.add(dellID);
                        noteNames.add(archiveObj.getString("Name"));
                        noteLastNames.add(archiveObj.getString("LastName"));
                        noteScores.add(archiveObj.getInt("Score"));
                        noteCities.add(archiveObj.getString("City"));
                        noteTexts.add(archiveObj.getString("Text"));

                        //Check if dell is liked by the user
                        liked = home.dbHelper.isDellLiked(dellID);

                        // Stored as 1 or 0 so this list stays index-aligned with the others.
                        if (liked)
                            noteLikes.add(1);
                        else
                            noteLikes.add(0);

                    }else{
                        year = archiveObj.getInt("year");
                        day = archiveObj.getInt("day");
                        month = archiveObj.getInt("month");
                    }


                }
            } catch (JSONException e) {
                // A malformed response keeps the rows read before the error.
                e.printStackTrace();
            }

        }


    }

    /**
     * Downloads the like list for this device id and stores each delId locally.
     */
    private void loadNoteLikes() {

        // Keeps the last delId parsed. It is the gate for the insert loop below.
        int dellId = 0;
        DatabaseHelper db = new DatabaseHelper(hostActivity);

        // runInitialLoads calls this only after reading a non-null ANDROID_ID into home.androidId.
        likeParams.add(new BasicNameValuePair("id_android", home.androidId));
        String result = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/del.php?Action=GetLike", likeParams);

        if (result != null) {
            // The list is cleared only when a reply arrived, so a null reply leaves it as it was.
            G.pendingItems.clear();

            try {

                JSONArray photoFeeds = new JSONArray(result);

                for (int i = 0; i < photoFeeds.length(); i++) {

                    JSONObject photoObj = photoFeeds.getJSONObject(i);

                    PhotoItem item_t = new PhotoItem();

                    dellId = photoObj.getInt("delId");
                    item_t.dellId = dellId;
                    G.pendingItems.add(item_t);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the last parsed delId is tested. If the response had no rows, or the last id is
            // 0, nothing is inserted.
            if (dellId != 0) {
                // Every element added above is a PhotoItem, which the cast relies on. Items parsed
                // before a JSON error are still inserted.
                for (PhotoItem item : (ArrayList<PhotoItem>) G.pendingItems) {

                    PhotoRecord record = new PhotoRecord();
                    record.setDellId(item.dellId);
                    // Duplicate delIds in the reply lead to repeated insertDellLike calls.
                    db.insertDellLike(record);
                }
            }

        }

    }

    /**
     * Sets rowCount and archiveSize from "count". If there are several objects, the last wins. On
     * failure both keep their prior values.
     */
    private void loadArchiveSize() {
        DatabaseHelper db = new DatabaseHelper(hostActivity);

        String result_size = HttpHelper.post("http://www.archive-host.example/rahianeNoor/dataAccessObject/del.php?Action=getSizeArchive", new ArrayList<BasicNameValuePair>());
        Log.d("result_size", String.valueOf(result_size));

        if (result_size != null) {

            try {

                JSONArray photoFeeds_size = new JSONArray(result_size);

                for (int i = 0; i < photoFeeds_size.length(); i++) {

                    JSONObject photoObj_size = photoFeeds_size.getJSONObject(i);
                    // A missing "count" key throws, which keeps the values from earlier objects.
                    rowCount = photoObj_size.getLong("count");
                    archiveSize = rowCount;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Likes are fetched only when none are stored locally and the device id is readable. The size
     * is then loaded before the page, because the page request depends on it.
     */
    protected String runInitialLoads(String... params) {

        // Likes are downloaded only while the local like table is empty. Once any like is stored,
        // later runs skip this download.
        if (home.dbHelper.listDellLikeIds().size() == 0) {

            // Stored on home so that loadNoteLikes can send it as id_android.
            home.androidId = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (home.androidId != null) {

                loadNoteLikes();

            }
        }

        //get the size of the del archive from the server
        loadArchiveSize();

            // rowCount is 0 when the server reported 0 or when loadArchiveSize failed and the
            // field kept its initial 0. Both cases request page 0.
            if (rowCount == 0) {
                partIndex = 0;
            } else {
                Log.d("size_t", String.valueOf(rowCount));
                // Pages hold 25 rows and partIndex is the last full page. For example, 130 rows
                // gives 5 pages and partIndex 4. Under 25 rows gives 0. From here on, rowCount
                // holds pages, not rows.
                rowCount = rowCount / 25;
                Log.d("size_t", String.valueOf(rowCount));
                // Covers 1 to 24 rows, where the division leaves 0 pages.
                if (rowCount == 0) {
                    partIndex = 0;
                } else {
                    partIndex = rowCount - 1;
                }


                Log.d("part", String.valueOf(partIndex));
            }

        // Runs last because it sends partIndex and reads archiveSize, both set above.
        loadNoteArchive();

        // The returned string is always the same. Success or failure is judged later from
        // HttpHelper's error code.
        return "OK";
    }

    /**
     * Opens the list only if Cancel was not pressed (showLoadResult still true) and the error code is
     * 0. Otherwise it shows a connection toast and resets the code.
     */
    protected void openResultActivity(String result) {
        super.onPostExecute(result);
        // The wait dialog closes whether or not the results are shown.
        home.baseDialog.cancel();

        if (home.showLoadResult) {

            HttpHelper helper = new HttpHelper();

            int i = helper.getLastErrorCode();

            if (i == 0) {

                Intent in = new Intent(hostActivity, DellNeveshtes.class);

                // The extras keys must match what DellNeveshtes reads. general true marks this
                // launch; HomeNoteArchiveTask sends false.
                in.putExtra("state", 0);

                // This is the page count, because rowCount was divided by 25 above.
                in.putExtra("size_table", rowCount);
                in.putExtra("part", partIndex);

                in.putExtra("yearNow", year);
                in.putExtra("dayNow", day);
                in.putExtra("monthNow", month);
                // The lists go in as Serializable extras, and position i of each list still
                // belongs to the same row.
                in.putExtra("arrayDell_Id", noteIds);
                in.putExtra("Arrayname", noteNames);
                in.putExtra("ArraylastName", noteLastNames);
                in.putExtra("ArrayScore", noteScores);
                in.putExtra("Arraycity", noteCities);
                in.putExtra("array_dellText", noteTexts);
                in.putExtra("ArrayLike", noteLikes);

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
        // setThreadPolicy applies to the calling thread, which here is the UI thread, and stays in
        // effect after this task.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        typeface = Typeface.createFromAsset(hostActivity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // Kept on home so that the cancel listener and openResultActivity reach the same dialog
        // instance.
        home.baseDialog = new UploadDialog(hostActivity);
        home.baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        home.baseDialog.show();

        TextView text = (TextView) home.baseDialog.findViewById(R.id.txt_uploadDialog);
        text.setTypeface(typeface);
        text.setText("منتظر بمانید");

        Button btnCancel = (Button) home.baseDialog.findViewById(R.id.btn_Cancel);
        // Cancel only closes the dialog and clears showLoadResult. The background work still runs, but
        // its result is not shown.
        btnCancel.setOnClickListener(new CancelClickListener(this));

    }


    /**
     * All network and database work runs here, off the UI thread.
     */
    @Override
    protected String doInBackground(String... params) {

        return runInitialLoads(params);
    }

    @Override
    protected void onPostExecute(String message) {
        openResultActivity(message);
    }


}
