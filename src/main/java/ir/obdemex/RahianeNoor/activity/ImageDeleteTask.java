/*
 * Asks the server to delete an uploaded image and, when the server reports success, clears the
 * local send record. onPreExecute shows a waiting dialog whose cancel button gets a
 * MyPhotoDeleteWaitCancelListener. doInBackground posts the image id and parses the JSON reply,
 * and onPostExecute closes the dialog. On success the activity's codes and sendStates entries at
 * position are set to 0, and resetPhotoSend is called for photoId.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageDeleteTask extends AsyncTask {
    ir.obdemex.RahianeNoor.dialog.UploadDialog progressDialog;
    final MyImages activity;
    int imageId;
    int position;
    /**
     * Checked only once, before the request is sent, so setting it after the post has started does
     * not stop the reply from being applied.
     */
    Boolean cancelled = false;
    int row;
    Long photoId;
    /**
     * Request body for deleteImage, which adds a single id pair to it.
     */
    ArrayList params = new ArrayList();

    public ImageDeleteTask(MyImages activity, int imageId, int position, int row, Long photoId) {
        super();
        this.activity = activity;
        this.imageId = imageId;
        this.position = position;
        this.row = row;
        this.photoId = photoId;
    }

    /**
     * The reply is read as a JSON array of objects with an integer Result. Each entry whose Result
     * is 1 applies the reset; for example, [{"Result":1}] resets position and photoId once.
     */
    protected String deleteImage(ArrayList... params) {
        if (!cancelled) {
            this.params.add(new BasicNameValuePair("id", String.valueOf(imageId)));
            String resultDelete = ir.obdemex.RahianeNoor.web.HttpHelper.post(
                    "http://www.app-server.example/rahianeNoor/dataAccessObject/photo.php?Action=deleteImage",
                    this.params);
            Log.d("resultDelete", String.valueOf(resultDelete));
            // A null reply, or one that fails to parse, leaves the local state unchanged. A parse
            // error is only printed.
            if (resultDelete != null) {
                try {
                    JSONArray jArray = new JSONArray(resultDelete);
                    int i = 0;
                    for (; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        int result = json.getInt("Result");
                        if (result == 1) {
                            // These list and database writes run on the background thread, before
                            // onPostExecute.
                            activity.codes.set(position, 0);
                            activity.sendStates.set(position, 0);
                            activity.database.resetPhotoSend(photoId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns null, so onPostExecute and dismissProgress receive null.
        return null;
    }

    /**
     * Only closes the progress dialog. Nothing in the UI depends on the result.
     */
    protected void dismissProgress(String result) {
        progressDialog.cancel();
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteImage((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissProgress((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ir.obdemex.RahianeNoor.dialog.UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        TextView titleText = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        titleText.setTypeface(activity.typeface);
        titleText.setText("منتظر بمانید");
        Button cancelButton = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        cancelButton.setOnClickListener(new MyPhotoDeleteWaitCancelListener(this));
    }
}
