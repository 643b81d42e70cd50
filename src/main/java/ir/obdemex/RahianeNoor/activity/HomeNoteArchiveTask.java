/*
 * Loads one page of the note archive in the background and opens DellNeveshtes with it, marked
 * general false. onPreExecute shows the wait dialog on home.baseDialog with
 * HomeNoteArchiveCancelListener. doInBackground runs prepareParts, which calls fetchLikes,
 * fetchArchiveSize and fetchArchive in that order, and onPostExecute passes the result to
 * handleResult. The fetch methods pass data only through fields: archiveSize, totalSize,
 * currentPart, the seven row lists and G.pendingItems.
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
import ir.obdemex.RahianeNoor.model.PhotoItem;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeNoteArchiveTask extends AsyncTask<String, String, String> {

    final Home home;
    Activity activity;
    /**
     * Starts as the raw row count and becomes the page count in prepareParts. totalSize keeps the
     * raw count for fetchArchive's emptiness test.
     */
    long archiveSize = 0;
    /**
     * Raw lists that stay index-aligned: row i of the reply fills position i of each list, and
     * likes holds 1 or 0 for that row.
     */
    public ArrayList dellIds = new ArrayList();
    public ArrayList names = new ArrayList();
    public ArrayList cities = new ArrayList();
    public ArrayList lastNames = new ArrayList();
    public ArrayList texts = new ArrayList();
    public ArrayList scores = new ArrayList();
    public ArrayList likes = new ArrayList();
    long totalSize;
    /**
     * Page requested from the server: the last full page of 25 rows, or 0.
     */
    long currentPart;
    /**
     * Together with monthNow and yearNow, holds the date of the last parsed row. All three stay 0
     * when no row was parsed.
     */
    int dayNow;
    int monthNow;
    int yearNow;
    boolean liked;


    ArrayList extras = new ArrayList();
    /**
     * Both lists keep their pairs for the task's lifetime. One run adds a single pair to each,
     * since an AsyncTask executes once.
     */
    ArrayList postParams = new ArrayList();
    ArrayList likeParams = new ArrayList();
    Typeface font;

    public HomeNoteArchiveTask(Home home, Activity activity) {
        this.home = home;
        this.activity = activity;

    }


    /**
     * Posts currentPart and reads each row's date. Rows are collected only when totalSize is
     * nonzero, so an empty archive yields just the date. isDellLiked sees the likes that
     * fetchLikes stored earlier in the same run.
     */
    private void fetchArchive() {
        // This method adds nothing to G.pendingItems, so after it runs the shared list is empty.
        G.pendingItems.clear();


        DatabaseHelper db = new DatabaseHelper(activity);

        postParams.add(new BasicNameValuePair("part", String.valueOf(currentPart)));
        String jsonString = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/del.php?Action=delArchive", postParams);
        Log.d("resultDownloadDell", String.valueOf(jsonString));

        if (jsonString != null) {
            try {
                JSONArray arr = new JSONArray(jsonString);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);


                    // totalSize is 0 when the server reported 0 or when fetchArchiveSize failed.
                    if (totalSize == 0) {
                        yearNow = obj.getInt("year");
                        dayNow = obj.getInt("day");
                        monthNow = obj.getInt("month");
                    } else {
                        int dellId = obj.getInt("Id");
                        yearNow = obj.getInt("year");
                        dayNow = obj.getInt("day");
                        monthNow = obj.getInt("month");
                        dellIds.add(dellId);
                        names.add(obj.getString("Name"));
                        lastNames.add(obj.getString("LastName"));
                        scores.add(obj.getInt("Score"));
                        cities.add(obj.getString("City"));
                        texts.add(obj.getString("Text"));
                        liked = home.dbHelper.isDellLiked(dellId);
                        if (liked) {
                            likes.add(1);

                        } else {
                            likes.add(0);
                        }


                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Posts home.androidId and collects each delId into G.pendingItems. It then inserts them all
     * into the local like table, but only if the last delId read is nonzero. A null reply leaves
     * G.pendingItems untouched.
     */
    private void fetchLikes() {
        int id = 0;

        DatabaseHelper db = new DatabaseHelper(activity);

        likeParams.add(new BasicNameValuePair("id_android", home.androidId));

        String jsonString = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/del.php?Action=GetLike", likeParams);
        if (jsonString != null) {
            G.pendingItems.clear();
            try {
                JSONArray arr = new JSONArray(jsonString);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    PhotoItem pendingItem = new PhotoItem();

                    id = obj.getInt("delId");


                    pendingItem.dellId = id;
                    G.pendingItems.add(pendingItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: a reply of delIds 7 and 9 leaves id at 9, so both are inserted. An empty
            // array leaves id at 0, so none are.
            if (id != 0) {
                for (PhotoItem photoItem : (ArrayList<PhotoItem>) G.pendingItems) {
                    PhotoRecord rec = new PhotoRecord();
                    rec.setDellId(photoItem.dellId);

                    db.insertDellLike(rec);
                }
            }
        }


    }

    /**
     * Posts an empty parameter list and sets both size fields from "count", where the last object
     * wins. On failure both keep their earlier values, which in a fresh task are 0.
     */
    private void fetchArchiveSize() {
        DatabaseHelper db = new DatabaseHelper(activity);
        ArrayList p = new ArrayList();
        String jsonString = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/del.php?Action=getSizeArchive", p);
        Log.d("result_size", String.valueOf(jsonString));


        if (jsonString != null) {
            try {
                JSONArray arr = new JSONArray(jsonString);

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    archiveSize = obj.getLong("count");
                    totalSize = obj.getLong("count");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Likes come first so that isDellLiked sees them. The size comes before the archive because
     * currentPart and totalSize are derived from it.
     */
    protected String prepareParts(String... args) {
        // Likes are downloaded only when the local like table is empty and ANDROID_ID is readable.
        if (home.dbHelper.listDellLikeIds().size() == 0) {
            home.androidId = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (home.androidId != null) {
                fetchLikes();
            }
        }

        fetchArchiveSize();

        if (archiveSize == 0) {
            currentPart = 0;
        } else {

            Log.d("size_t", String.valueOf(archiveSize));
            // the archive is served in pages of 25 items
            archiveSize = archiveSize / 25;
            Log.d("size_t", String.valueOf(archiveSize));
            if (archiveSize == 0)
                currentPart = 0;
            else {

                // Example: 60 rows give 2 pages and currentPart 1. 24 rows give 0 pages and
                // currentPart 0.
                currentPart = archiveSize - 1;
            }
            Log.d("part", String.valueOf(currentPart));
        }

        fetchArchive();
        // The return value is always the same. Failure is judged in handleResult from HttpHelper's
        // error code.
        return "OK";
    }


    /**
     * Always closes the dialog. If the user did not cancel and the error code is 0, it starts
     * DellNeveshtes. Otherwise it shows a toast and resets the code.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
        home.baseDialog.cancel();
        if (home.showLoadResult) {


            HttpHelper http = new HttpHelper();

            if (http.getLastErrorCode() == 0) {

                Intent i = new Intent(activity, DellNeveshtes.class);
                i.putExtra("state", 0);
                // This is the page count, since prepareParts divided archiveSize by 25.
                i.putExtra("size_table", archiveSize);
                i.putExtra("part", currentPart);
                i.putExtra("yearNow", yearNow);
                i.putExtra("dayNow", dayNow);
                i.putExtra("monthNow", monthNow);
                i.putExtra("arrayDell_Id", dellIds);
                i.putExtra("Arrayname", names);
                i.putExtra("ArraylastName", lastNames);
                i.putExtra("ArrayScore", scores);
                i.putExtra("Arraycity", cities);
                i.putExtra("array_dellText", texts);
                i.putExtra("ArrayLike", likes);
                // general false separates this launch from GeneralNoteArchiveTask's.
                i.putExtra("general", false);


                activity.startActivity(i);

            } else {

                // When the code is nonzero, a toast is shown and the code is reset, so a later run
                // starts from 0.
                Toast.makeText(activity, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
                http.resetLastErrorCode();
            }
        }

    }

    protected String doInBackground(String... args) {
        return prepareParts(args);
    }

    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setThreadPolicy applies to the calling thread, which here is the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // Kept on home so that the cancel listener and handleResult reach the same dialog.
        home.baseDialog = new UploadDialog(activity);
        home.baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        home.baseDialog.show();
        TextView message = (TextView) home.baseDialog.findViewById(R.id.txt_uploadDialog);
        message.setTypeface(font);
        message.setText("\u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f");
        Button cancel = (Button) home.baseDialog.findViewById(R.id.btn_Cancel);
        cancel.setOnClickListener(new HomeNoteArchiveCancelListener(this));

    }
}
