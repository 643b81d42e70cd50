/*
 * Runs one page of a note search for the owner DellNeveshtes. The filters come from static fields
 * of DellNeveshtes and the page from owner.searchPart. The worker thread posts them to the server,
 * and the reply is parsed on the main thread and appended to the owner's own lists, which back its
 * adapter. showSearchResults then refreshes the adapter, sets the search flags and, when the first
 * page comes back empty, tells the user with a dialog. Device likes are loaded first when none are
 * stored, so the like flags are read after them.
 */
package ir.obdemex.RahianeNoor.activity;

import android.app.Activity;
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
import ir.obdemex.RahianeNoor.dialog.SuccessDialog;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.model.Counter;
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchLoadTask extends AsyncTask {
        final DellNeveshtes owner; String responseText;
        String androidId; boolean hasLike;
        UploadDialog dialog;
        /**
         * Starts true; showSearchResults refreshes the list only while it is still true.
         */
        Boolean searching = true;
        public ArrayList results = new ArrayList<>();
        ArrayList<NameValuePair> params = new ArrayList<>();
        Activity activity;
        Typeface titleFont;

        public SearchLoadTask(DellNeveshtes owner, Activity activity) {
            super();

            this.owner = owner;
            this.activity = activity;
        }

        /**
         * Appends results instead of replacing them, so a later page extends the rows already in
         * the owner's lists.
         */
        private void fetchSearchResults() {
            G.pendingItems.clear();
            new DatabaseHelper(activity);
            params.add(new BasicNameValuePair("part", String.valueOf(owner.searchPart)));
            Log.d("searchMore", String.valueOf(owner.searchPart));
            params.add(new BasicNameValuePair("name", DellNeveshtes.searchName));
            params.add(new BasicNameValuePair("lastName", DellNeveshtes.searchLastName));
            params.add(new BasicNameValuePair("city", DellNeveshtes.searchCity));
            // placeholder labels of the date pickers mean "no filter"
            if (DellNeveshtes.searchDay.equals("روز"))
                DellNeveshtes.searchDay = "";
            if (DellNeveshtes.searchMonth.equals("ماه"))
                DellNeveshtes.searchMonth = "";
            if (DellNeveshtes.searchYear.equals("سال"))
                DellNeveshtes.searchYear = "";
            params.add(new BasicNameValuePair("day", DellNeveshtes.searchDay));
            params.add(new BasicNameValuePair("month", DellNeveshtes.searchMonth));
            params.add(new BasicNameValuePair("year", DellNeveshtes.searchYear));
            Log.d("searchDay", ("" + DellNeveshtes.searchDay + DellNeveshtes.searchMonth + DellNeveshtes.searchYear));

            responseText = HttpHelper
                    .post("http://www.server.example/rahianeNoor/dataAccessObject/del.php?Action=search",
                            params);
            Log.d("resultSe", String.valueOf(responseText));
            if (responseText != null) {
                // the list's rows change on the main thread only, where the list reads them
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray array = new JSONArray(responseText);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                int id = jsonObject.getInt("Id");
                                owner.dellIds.add(id);
                                owner.names.add(jsonObject.getString("Name"));
                                owner.lastNames.add(jsonObject.getString("LastName"));
                                owner.scores.add(jsonObject.getInt("Score"));
                                owner.cities.add(jsonObject.getString("City"));
                                owner.texts.add(jsonObject.getString("Text"));
                                hasLike = owner.dbHelper.isDellLiked(id);
                                if (hasLike) {
                                    owner.likes.add(1);
                                } else {
                                    owner.likes.add(0);
                                }
                                // One Counter per row keeps owner.items the same length as the
                                // other lists.
                                Counter counter = new Counter();
                                counter.setValue(id);
                                owner.items.add(counter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Ignores its argument and always returns "OK"; the real outcome is read from HttpHelper's
         * error code afterwards.
         */
        protected String loadInBackground(String... params) {
            // Likes are loaded only while the local like table is empty; the device id is fetched
            // only to check it is not null before owner.loadLikes runs.
            if (owner.dbHelper.listDellLikeIds().size() == 0) {
                androidId = Settings.Secure.getString(owner.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (androidId != null) {
                    owner.loadLikes();
                }
            }
            fetchSearchResults();
            return "OK";
        }

        /**
         * Always closes the dialog and clears owner.loadingMore, whether or not the request
         * succeeded.
         */
        protected void showSearchResults(String resultNum) {
            super.onPostExecute(resultNum);
            dialog.cancel();
            owner.loadingMore = false;
            if (searching == true) {

                HttpHelper httpHelper = new HttpHelper();
                int connStatus = httpHelper.getLastErrorCode();

                if (connStatus == 0) {
                    // Error code 0 counts as success; the rows were already appended, so only the
                    // adapter needs to be told.
                    owner.adapter.notifyDataSetChanged();
                    DellNeveshtes.searchMode = false;
                    DellNeveshtes.searchActive = true;

                } else {
                    Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                    httpHelper.resetLastErrorCode();

                }

            }
            // empty result on the first page: nothing matched the search
            if ("[]\n".equals(responseText) && owner.searchPart == 0) {
                // Emptiness is judged by the exact reply text "[]" followed by a newline. The
                // dialog can be dismissed by touching outside it.
                final SuccessDialog successDialog = new SuccessDialog(owner);
                successDialog.getWindow().setBackgroundDrawable
                        (new ColorDrawable(Color.TRANSPARENT));
                successDialog.setCanceledOnTouchOutside(true);
                successDialog.show();
                TextView txtSuccess = (TextView) successDialog.findViewById(R.id.txtSuccess);
                txtSuccess.setTypeface(titleFont);
                txtSuccess.setText("      دلنوشته ای با مشخصات مورد نظر ثبت نشده است" + "\n" +
                        "جهت مشاهده سایر دلنوشته ها از کلید refresh استفاده نمایید");
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            showSearchResults((String) result);
        }

        /**
         * Lifts the StrictMode thread policy on the main thread, then shows a transparent wait
         * dialog in the bold font. The views are looked up after show(), and its cancel button
         * gets a NoteSearchCancelListener bound to this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            titleFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Mj_Flow Bold.ttf");
            dialog = new UploadDialog(activity);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(0));
            dialog.show();
            TextView textLoading = (TextView) dialog.findViewById(R.id.txt_uploadDialog);
            textLoading.setTypeface(titleFont);
            textLoading.setText("منتظر بمانید");

            Button btnCancel = (Button) dialog.findViewById(R.id.btn_Cancel);
            btnCancel.setOnClickListener(new NoteSearchCancelListener(this));
        }
    }
