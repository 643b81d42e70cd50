/*
 * Uploads a note for MyDellNeveshte. It posts the user id and the activity's label, marks the
 * local note as sent with the returned id, and shows that id in a success dialog. onPreExecute
 * shows a wait dialog whose cancel button uses RestartOnClickListener. doInBackground runs
 * insertNote, and onPostExecute runs showResult on the UI thread. If the screen orientation no
 * longer matches activity.orientation, showResult restarts the activity instead of reporting the
 * result.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InsertNoteTask extends AsyncTask<ArrayList, Void, String> {
    /**
     * resultId keeps the last "Id" from the response and is read in showResult. It stays 0 when
     * nothing is parsed.
     */
    int position, resultId;
    ArrayList params = new ArrayList();
    Boolean cancelled = false;
    String text;
    final MyDellNeveshte activity;
    ir.obdemex.RahianeNoor.dialog.UploadDialog progressDialog;
    public InsertNoteTask(MyDellNeveshte activity,String text,int position) {
        this.activity=activity;
        this.text=text;
        this.position=position;
    }
    protected String insertNote(ArrayList... array) {
        // cancelled is read only here, so setting it after this point does not stop the post. It
        // only changes what showResult does.
        if (!cancelled) {
            ArrayList nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(activity.userId)));
            // The note text sent to the server is taken from activity.label.
            nameValuePairs.add(new BasicNameValuePair("Text",activity.label));

            String resultImage = HttpHelper.post("http://www.notes-backend.example/rahianeNoor/dataAccessObject/del.php?Action=insertDel", nameValuePairs);
            Log.d("resultImage", String.valueOf(resultImage));
            if (resultImage != null) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(resultImage);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        resultId = json_data.getInt("Id");
                        Log.d("CODEID", String.valueOf(resultId));
                        // Each non-zero id marks the local note sendingNoteId as state 1 with that
                        // id. An id of 0 leaves the database unchanged.
                        if (resultId != 0) {
                            activity.database.updateDellSendState(activity.sendingNoteId, resultId, 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected void showResult(String result) {
        // Orientations other than landscape and portrait match neither check and leave
        // currentOrientation as it was.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.currentOrientation = "LANDSCAPE";
            Log.d("orientation", activity.currentOrientation);
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.currentOrientation = "PORTRAIT";
            Log.d("orientation", activity.currentOrientation);
        }
        // Restart the activity when the orientation changed during the upload
        if (activity.orientation.equals(activity.currentOrientation)) {
            progressDialog.cancel();
        } else {
            // Setting cancelled here skips the success handling below. The new MyDellNeveshte is
            // started before this instance finishes.
            cancelled = true;
            activity.orientation = activity.currentOrientation;
            Intent goingIntent = new Intent(activity, MyDellNeveshte.class);
            goingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goingIntent);
            activity.finish();
        }
        if (!cancelled) {

            // The connection error code is read through a new HttpHelper instance. A non-zero code
            // shows a connection-error toast and is reset through the same helper.
            ir.obdemex.RahianeNoor.web.HttpHelper helper = new ir.obdemex.RahianeNoor.web.HttpHelper();
            if (helper.getLastErrorCode() == 0) {

                final ir.obdemex.RahianeNoor.dialog.SuccessDialog successDialog = new ir.obdemex.RahianeNoor.dialog.SuccessDialog(activity);
                successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                successDialog.setCanceledOnTouchOutside(true);
                successDialog.show();

                TextView textView = (TextView) successDialog.findViewById(R.id.txtSuccess);
                textView.setTypeface(activity.typeface);
                // Example: a returned Id of 57 shows a message ending in "کد دلنوشته:  57".
                textView.setText("   دلنوشته با موفقیت بارگذاری شد"+"\n"+"کد دلنوشته: "+" "+resultId);
                // Stores the server code at the list index given to the constructor, so that entry
                // now carries the note's code.
                activity.codes.set(position, resultId);
                Log.d("position1",String.valueOf(position));
                MyNoteSuccessDismissRunnable task = new MyNoteSuccessDismissRunnable(this, successDialog);
                // MyNoteSuccessDismissRunnable runs on the activity's handler 3000 ms after the
                // success dialog opens.
                activity.handler.postDelayed(task,3000);
            } else {
                Toast.makeText(activity, "خطا در اتصال", Toast.LENGTH_SHORT).show();
                helper.resetLastErrorCode();
            }

        }
        super.onPostExecute(result);

    }

    @Override
    protected String doInBackground(ArrayList... args) {
        return insertNote(args);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ir.obdemex.RahianeNoor.dialog.UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        TextView uploadWait = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        uploadWait.setTypeface(activity.typeface);
        uploadWait.setText("منتظر بمانید");

        final Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new RestartOnClickListener(this));
    }
}
