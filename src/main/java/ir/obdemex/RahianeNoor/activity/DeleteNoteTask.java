/*
 * Withdraws an uploaded note from the server on a background thread. When the server confirms, it
 * clears the note's entries in MyDellNeveshte's lists and resets its local database record.
 * onPreExecute shows a wait dialog with a cancel button, doInBackground posts the id, and
 * onPostExecute only closes that dialog. The cancelled flag is checked once, before the request is
 * sent.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.web.HttpHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteNoteTask extends AsyncTask<ArrayList, Void, String> {
    UploadDialog progressDialog;
    /**
     * id is the server id sent in the request, position indexes the activity's codes and
     * sendStates lists, and noteId is the key passed to the local database.
     */
    int position, id,row,noteId;
    ArrayList params = new ArrayList();
    Boolean cancelled = false;
    final MyDellNeveshte activity;
    public DeleteNoteTask(MyDellNeveshte activity, int id, int position, int row, int noteId) {
        this.activity=activity;
        this.id=id;
        this.position=position;
        this.row=row;
        this.noteId=noteId;
    }

    protected String deleteNote(ArrayList... array) {
        if (!cancelled) {
            params.add(new BasicNameValuePair("id", String.valueOf(id)));
            String resultImage = HttpHelper.post("http://www.notes-backend.example/rahianeNoor/dataAccessObject/del.php?Action=deleteDel", params);
            // result stays 0 unless a "Result" is parsed. A null response, bad JSON or a missing
            // key therefore all leave the lists and the database unchanged.
            int result = 0;
            if (resultImage != null) {
                JSONArray jArray;
                try {
                    jArray = new JSONArray(resultImage);
                    // With several objects in the array, only the last "Result" counts. For
                    // example, [{"Result":1},{"Result":0}] ends with 0, so nothing is reset.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        result = json_data.getInt("Result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == 1) {
                    Log.d("delete",resultImage);
                    // Sets the code and send state back to 0, the values a note has before
                    // InsertNoteTask records a server id for it.
                    activity.codes.set(position, 0);
                    activity.sendStates.set(position, 0);
                    activity.database.resetDellSend(noteId);

                }
            }
        }

        return null;
    }

    protected void showResult(String result) {
        // progressDialog is created in onPreExecute, which runs before onPostExecute, so it is set
        // by the time this runs.
        progressDialog.cancel();
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(ArrayList... args) {
        // The execute arguments are ignored; the request uses only values given to the
        // constructor.
        return deleteNote(args);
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
        btnCancel.setOnClickListener(new MyNoteDeleteWaitCancelListener(this));
    }
}
