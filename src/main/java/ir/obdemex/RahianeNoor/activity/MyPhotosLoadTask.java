/*
 * Loads the user's photo list from the server and copies it into the local database. onPreExecute
 * shows a wait dialog on Home, whose cancel button clears home.showLoadResult. The background step
 * posts the user id, parses the JSON reply into three parallel lists and downloads each link.
 * onPostExecute closes the dialog and, unless the load was cancelled and if HttpHelper reports no
 * error, stores one PhotoRecord per entry and opens MyImages.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.MediaDownloader;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyPhotosLoadTask extends AsyncTask<String, String, String> {

    final Home home;
    Activity activity;
    long total = 0;
    /**
     * photoIds, okManagers and names are filled together, one element per JSON object, so the same
     * index describes one photo in all three lists.
     */
    public ArrayList photoIds = new ArrayList();
    public ArrayList okManagers = new ArrayList();
    public ArrayList names = new ArrayList();

    int userId;

    ArrayList extras = new ArrayList();
    ArrayList postParams = new ArrayList();
    Typeface font;

    public MyPhotosLoadTask(Home home, Activity activity) {
        this.home = home;
        this.activity = activity;

    }


    private void fetchPhotos() {
        // G.pendingItems is emptied at the start of every load, whether or not the request then
        // succeeds.
        G.pendingItems.clear();


        DatabaseHelper db = new DatabaseHelper(activity);
        // With no stored rows the loop never runs, and userId stays 0, which is then sent as it
        // is.
        List<PhotoRecord> userids = db.listUserIds();
        // the last stored user id wins
        for (PhotoRecord nn : userids) {
            userId = nn.getId();

        }

        postParams.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        String result = HttpHelper.post("http://www.appserver.example/rahianeNoor/dataAccessObject/photo.php?Action=allPhoto", postParams);
        Log.d("resultPhotoAll", String.valueOf(result));
        if (result != null) {
            try {
                // The loop stops at the first JSONException, which is only printed.
                JSONArray arr = new JSONArray(result);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);


                    int idPhoto = obj.getInt("Id");
                    photoIds.add(idPhoto);
                    okManagers.add(obj.getString("okManager"));
                    names.add(obj.getString("Name"));
                    String link = obj.getString("link");
                    MediaDownloader.download(link);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }


    protected String runInBackground(String... args) {
        fetchPhotos();
        // The return value is always "OK"; success is judged afterwards from HttpHelper's error
        // code, not from this value.
        return "OK";
    }


    protected void handleResult(String result) {
        super.onPostExecute(result);
        home.baseDialog.cancel();
        // This is false when the user pressed cancel in the wait dialog; the dialog is closed in
        // either case.
        if (home.showLoadResult) {
            HttpHelper http = new HttpHelper();
            if (http.getLastErrorCode() == 0) {

                for (int i = 0; i < photoIds.size(); i++) {
                    PhotoRecord rec = new PhotoRecord();
                    rec.setUrl((String) names.get(i));
                    // An okManager equal to "cancel" stores send status 0, and any other string
                    // stores 1. For example, an entry with Id 7 and okManager "cancel" becomes a
                    // record with id 7, photo id 7L and status 0.
                    if ((okManagers.get(i)).equals("cancel")) {
                        rec.setSendStatus(0);
                    } else {
                        rec.setSendStatus(1);
                    }
                    rec.setId((Integer) photoIds.get(i));
                    // The Integer is unboxed and widened to long for Long.valueOf, so the same
                    // number serves as both record id and photo id.
                    rec.setPhotoId(Long.valueOf((Integer) photoIds.get(i)));
                    home.dbHelper.insertMyPhotoFull(rec);

                }
                Intent i = new Intent(activity, MyImages.class);

                activity.startActivity(i);

            } else {

                Toast.makeText(activity, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
                http.resetLastErrorCode();
            }

        }
    }

    protected String doInBackground(String... args) {
        return runInBackground(args);
    }

    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The font must exist in the app's assets under exactly this name, or createFromAsset
        // throws before the dialog is shown.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
        // The dialog is stored on home rather than on the task, because both the cancel listener
        // and handleResult reach it through home.
        home.baseDialog = new UploadDialog(activity);
        home.baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        home.baseDialog.show();
        TextView message = (TextView) home.baseDialog.findViewById(R.id.txt_uploadDialog);
        message.setTypeface(font);
        message.setText("\u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f");
        Button cancel = (Button) home.baseDialog.findViewById(R.id.btn_Cancel);
        cancel.setOnClickListener(new MyPhotosLoadCancelListener(this));

    }
}
