/*
 * Uploads the activity's current image, registers it with the server, and reports the outcome in
 * the UI. doInBackground calls ImageUploader.upload with activity.label; only a status of "1",
 * while not cancelled, leads to an insertPhoto post whose JSON reply gives the server id stored in
 * the local database. onPostExecute first compares the saved orientation with the current one; on
 * a change, it marks the task cancelled and restarts MyImages. Otherwise it shows a success dialog
 * and records the id, or shows a retry toast and restarts MyImages. The cancelled flag is shared
 * with UploadCancelListener.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadTask extends AsyncTask {
    ir.obdemex.RahianeNoor.dialog.UploadDialog progressDialog;
    /**
     * Server id of the inserted photo. It stays 0 when no reply is parsed, and it holds the last
     * entry's Id when the array has several entries.
     */
    int uploadedId;
    final MyImages activity;
    String imageName;
    /**
     * Only setPersistent(false) is called on it, either on a user cancel or on an
     * orientation-driven restart.
     */
    ir.obdemex.RahianeNoor.media.ImageUploader stateHolder = new ir.obdemex.RahianeNoor.media.ImageUploader();
    ArrayList params = new ArrayList();
    /**
     * Status string returned by ImageUploader.upload. "1" leads to the success path; "2" and any
     * other value both lead to the retry toast.
     */
    String responseStatus;
    int position;
    /**
     * Set by UploadCancelListener or by the orientation check. It suppresses the insert post if
     * set before that check, and it suppresses all outcome UI in onPostExecute.
     */
    Boolean cancelled = false;

    public ImageUploadTask(MyImages activity, String imageName, int position) {
        super();
        this.activity = activity;
        this.imageName = imageName;
        this.position = position;
    }

    /**
     * The file upload runs before the cancelled check, so a cancel during it does not stop the
     * upload itself, only the insert post. Each JSON entry with a nonzero Id marks photoId as sent
     * and replaces its stored id with the server id; for example, [{"Id":42}] stores 42.
     */
    protected String uploadImage(ArrayList... params) {
        responseStatus = ir.obdemex.RahianeNoor.media.ImageUploader.upload(activity.label);
        Log.d("responseUp", responseStatus);
        if (responseStatus.equals("1") && !cancelled) {
            ArrayList httpParams = new ArrayList();
            httpParams.add(new BasicNameValuePair("Id", String.valueOf(activity.userId)));
            httpParams.add(new BasicNameValuePair("Name", activity.label));
            String resultImage = ir.obdemex.RahianeNoor.web.HttpHelper.post(
                    "http://www.app-server.example/rahianeNoor/dataAccessObject/photo.php?Action=insertPhoto", httpParams);
            Log.d("resultImage", String.valueOf(resultImage));
            if (resultImage != null) {
                try {
                    JSONArray jArray = new JSONArray(resultImage);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        uploadedId = json.getInt("Id");
                        Log.d("CODEID", String.valueOf(uploadedId));
                        if (uploadedId != 0) {
                            activity.database.updatePhotoSendState(activity.photoId, 1);
                            activity.database.updatePhotoId(activity.photoId, uploadedId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected void handleUploadResult(String result) {
        // Both checks read the live configuration. Any other orientation value leaves
        // currentOrientation unchanged.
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
            // When the orientation is the same, only the progress dialog is closed here, and the
            // outcome branches below decide the rest.
            progressDialog.cancel();
        } else {
            // Setting cancelled makes every outcome branch below skip, so this restart is the only
            // UI action on an orientation change.
            cancelled = true;
            activity.orientation = activity.currentOrientation;
            stateHolder.setPersistent(false);
            Intent restart = new Intent(activity, MyImages.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(restart);
            activity.finish();
        }
        Log.d("response1", responseStatus);
        // Success path: shows the server id, writes it into codes at position, marks the photo as
        // sent, and deletes the compressed copy named label under G.compressDir.
        if (responseStatus.equals("1") && !cancelled) {
            ir.obdemex.RahianeNoor.dialog.SuccessDialog dialog = new ir.obdemex.RahianeNoor.dialog.SuccessDialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);
            txtSuccess.setTypeface(activity.typeface);
            txtSuccess.setText("تصویر با موفقیت بارگذاری شد\nکد تصویر: " + uploadedId);
            activity.codes.set(position, uploadedId);
            Log.d("position1", String.valueOf(position));
            activity.database.updatePhotoSendState(activity.photoId, 1);
            File deleteFile = new File(G.compressDir + "/" + activity.label);
            deleteFile.delete();
            MyPhotoSuccessDismissRunnable dismissRunnable = new MyPhotoSuccessDismissRunnable(this, dialog);
            // MyPhotoSuccessDismissRunnable runs on the activity's handler 3000 ms later to
            // dismiss the success dialog.
            activity.handler.postDelayed(dismissRunnable, 3000L);
        } else if (responseStatus.equals("2") && !cancelled) {
            Toast.makeText(activity.getApplicationContext(), "لطفاً مجددا تلاش فرمایید\nخطا در اتصال\n", Toast.LENGTH_LONG).show();
            Intent restart = new Intent(activity, MyImages.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(restart);
            activity.finish();
        } else if (!cancelled) {
            Toast.makeText(activity.getApplicationContext(), "لطفاً مجددا تلاش فرمایید\nخطا در اتصال\n", Toast.LENGTH_LONG).show();
            Intent restart = new Intent(activity, MyImages.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(restart);
            activity.finish();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadImage((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleUploadResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ir.obdemex.RahianeNoor.dialog.UploadDialog(activity);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        TextView title = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        title.setTypeface(activity.typeface);
        title.setText("منتظر بمانید");
        Button cancelButton = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        // The cancel button hands this task to UploadCancelListener, which reads progressDialog,
        // stateHolder and activity from it.
        cancelButton.setOnClickListener(new UploadCancelListener(this));
    }
}
