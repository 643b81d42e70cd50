/*
 * Loads one page of archived notes for the date chosen in the owner DellNeveshtes, then reopens
 * that screen with them. onPreExecute shows a wait dialog on the main thread. On the worker
 * thread, loadInBackground first downloads this device's likes into the local database when none
 * are stored yet. It then asks the server for the entry count, turns that count into a page index
 * and downloads the page into parallel lists. showArchive closes the dialog and, on success,
 * starts DellNeveshtes with the lists, page and date as extras. The likes must be stored before
 * the page is read, because each row's like flag comes from the local database.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArchiveLoadTask extends AsyncTask {
        final DellNeveshtes owner;
        /**
         * count first holds the entry total from fetchSize and is then overwritten with the number
         * of 25-entry pages. lastCount keeps the total and decides whether fetchArchive records
         * rows. part is the page index sent to the server.
         */
        long count = 0, part, lastCount = 0;
        /**
         * Parallel lists: index i of ids, names, lastNames, scores, cities, texts and likes all
         * describe the same row, in server order; likes holds 1 for liked and 0 otherwise.
         */
        public ArrayList<Integer> ids = new ArrayList<>(), likes = new ArrayList<>();
        public ArrayList<String> names = new ArrayList<>(), cities = new ArrayList<>(), lastNames = new ArrayList<>(), texts = new ArrayList<>();
        public ArrayList<Integer> scores = new ArrayList<>();
        /**
         * Date of the last row read by fetchArchive, passed on as the current date.
         */
        int day, month, year;
        ArrayList<String> ArrayUnused = new ArrayList<>();
        boolean like;
        /**
         * Request parameters are only appended, never cleared; an AsyncTask instance can execute
         * only once, so each list is filled once.
         */
        ArrayList<NameValuePair> params = new ArrayList<>();
        ArrayList<NameValuePair> params2 = new ArrayList<>();
        Activity activity;
        Typeface typeface;

        public ArchiveLoadTask(DellNeveshtes owner, Activity activity) {
            super();

            this.owner = owner;
            this.activity = activity;
        }

        /**
         * Posts the page index and the owner's selected day, month and year, then reads the JSON
         * array reply. When lastCount is 0 (no entries, or the size request failed), only each
         * row's date is kept and no row is recorded. Otherwise every row is appended to the
         * parallel lists. A null reply leaves the lists empty, and a malformed row ends the loop
         * while keeping the rows read before it.
         */
        private void fetchArchive() {
            G.pendingItems.clear();
            new DatabaseHelper(activity);
            params.add(new BasicNameValuePair("part", String.valueOf(part)));
            params.add(new BasicNameValuePair("day", owner.selectedDay));
            params.add(new BasicNameValuePair("month", owner.selectedMonth));
            params.add(new BasicNameValuePair("year", owner.selectedYear));
            String resultDownloadDell = HttpHelper
                    .post("http://www.server.example/rahianeNoor/dataAccessObject/del.php?Action=delArchive",
                            params);
            Log.d("resultDownloadDell", String.valueOf(resultDownloadDell));
            if (resultDownloadDell != null) {
                try {
                    JSONArray array = new JSONArray(resultDownloadDell);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (lastCount == 0) {
                            year = jsonObject.getInt("year");
                            day = jsonObject.getInt("day");
                            month = jsonObject.getInt("month");
                        } else {
                            int id = jsonObject.getInt("Id");
                            year = jsonObject.getInt("year");
                            day = jsonObject.getInt("day");
                            month = jsonObject.getInt("month");
                            ids.add(id);
                            names.add(jsonObject.getString("Name"));
                            lastNames.add(jsonObject.getString("LastName"));
                            scores.add(jsonObject.getInt("Score"));
                            cities.add(jsonObject.getString("City"));
                            texts.add(jsonObject.getString("Text"));
                            // The like flag comes only from the local like table, which fetchLikes
                            // may have just filled.
                            like = owner.dbHelper.isDellLiked(id);
                            if (like) {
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
         * Sends this device's id and reads back the ids of the notes it liked, wrapping each in a
         * PhotoItem in the shared G.pendingItems list. It then inserts one like record per item.
         * dell_id holds the last id parsed. If it is still 0, nothing is inserted: the array was
         * empty, parsing failed before any row, or the last id was 0.
         */
        private void fetchLikes() {
            int dell_id = 0;
            DatabaseHelper databaseHelper = new DatabaseHelper(activity);
            params2.add(new BasicNameValuePair("id_android", owner.androidId));
            String resultLike = HttpHelper.post("http://www.server.example/rahianeNoor/dataAccessObject/del.php?Action=GetLike", params2);
            if (resultLike != null) {
                G.pendingItems.clear();
                try {
                    JSONArray jsonArray = new JSONArray(resultLike);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PhotoItem item = new PhotoItem();
                        dell_id = jsonObject.getInt("delId");
                        item.dellId = dell_id;
                        G.pendingItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dell_id != 0) {
                    for (PhotoItem photoItem : (ArrayList<PhotoItem>) G.pendingItems) {
                        PhotoRecord photoRecord = new PhotoRecord();
                        photoRecord.setDellId(photoItem.dellId);
                        databaseHelper.insertDellLike(photoRecord);
                    }

                }
            }
        }

        /**
         * Asks for the number of entries on the selected date. Each row overwrites count, so with
         * several rows the last one wins; a null or malformed reply leaves count and lastCount at
         * 0.
         */
        private void fetchSize() {
            new DatabaseHelper(activity);
            ArrayList<NameValuePair> paramsSize = new ArrayList<>();
            paramsSize.add(new BasicNameValuePair("day", String.valueOf(owner.selectedDay)));
            paramsSize.add(new BasicNameValuePair("month", String.valueOf(owner.selectedMonth)));
            paramsSize.add(new BasicNameValuePair("year", String.valueOf(owner.selectedYear)));
            String result_Size = HttpHelper.post("http://www.server.example/rahianeNoor/dataAccessObject/del.php?Action=getSizeArchive",
                    paramsSize);
            Log.d("result_size", String.valueOf(result_Size));
            if (result_Size != null) {
                try {
                    JSONArray array = new JSONArray(result_Size);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        count = jsonObject.getLong("count");
                        lastCount = count;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the worker thread. The argument is ignored and the result is always "OK", so
         * success is judged later from HttpHelper's error code.
         */
        protected String loadInBackground(String... params) {

            // Device likes are downloaded only while the local like table is empty; once it holds
            // any like, this step is skipped.
            if (owner.dbHelper.listDellLikeIds().size() == 0) {
                owner.androidId = Settings.Secure.getString(owner.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (owner.androidId != null) {
                    fetchLikes();
                }
            }
            fetchSize();

            // 25 entries per page; request the last full page
            if (count == 0) {
                part = 0;

            } else {
                Log.d("size_t", String.valueOf(count));
                // Worked example: 60 entries give 60 / 25 = 2 pages, so part is 1; 24 entries give
                // 0 pages, so part stays 0.
                count = count / 25;
                Log.d("size_t", String.valueOf(count));
                if (count == 0) {
                    part = 0;
                } else {
                    part = count - 1;
                }
                Log.d("part", String.valueOf(part));
            }
            fetchArchive();
            return "OK";
        }

        /**
         * Runs on the main thread after loading. The wait dialog is always closed, and the screen
         * is reopened only while owner.showLoadResult is true and HttpHelper reports error code 0.
         * Otherwise a connection error toast is shown and the code is reset.
         */
        protected void showArchive(String resultNum) {
            super.onPostExecute(resultNum);
            owner.dateWaitDialog.cancel();
            if (owner.showLoadResult == true) {

                HttpHelper httpHelper = new HttpHelper();
                int connStatus = httpHelper.getLastErrorCode();

                if (connStatus == 0) {
                    Intent intent = new Intent(activity, DellNeveshtes.class);
                    intent.putExtra("state", 0);
                    // count here is the page count computed in loadInBackground, not the entry
                    // total.
                    intent.putExtra("size_table", count);
                    intent.putExtra("part", part);
                    intent.putExtra("yearNow", year);
                    intent.putExtra("dayNow", day);
                    intent.putExtra("monthNow", month);
                    intent.putExtra("arrayDell_Id", ids);
                    intent.putExtra("Arrayname", names);
                    intent.putExtra("ArraylastName", lastNames);
                    intent.putExtra("ArrayScore", scores);
                    intent.putExtra("Arraycity", cities);
                    intent.putExtra("array_dellText", texts);
                    intent.putExtra("ArrayLike", likes);
                    intent.putExtra("general", owner.general);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                    httpHelper.resetLastErrorCode();

                }

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            showArchive((String) result);
        }

        /**
         * Lifts the StrictMode thread policy on the main thread, then shows the wait dialog with a
         * transparent background and the bold font. The dialog's views are looked up after show(),
         * and its cancel button gets a NoteArchiveLoadCancelListener bound to this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
            owner.dateWaitDialog = new UploadDialog(activity);
            owner.dateWaitDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(0));
            owner.dateWaitDialog.show();
            TextView textLoading = (TextView) owner.dateWaitDialog.findViewById(R.id.txt_uploadDialog);
            textLoading.setTypeface(typeface);
            textLoading.setText("منتظر بمانید");

            Button btnCancel = (Button) owner.dateWaitDialog.findViewById(R.id.btn_Cancel);
            btnCancel.setOnClickListener(new NoteArchiveLoadCancelListener(this));
        }
    }
