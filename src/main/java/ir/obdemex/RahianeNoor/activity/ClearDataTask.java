/*
 * Wipes the app's stored photos and ends the app. The main thread first shows a wait dialog with
 * its cancel button and image hidden. The worker thread then clears the photo table, deletes the
 * temp and final directories and has Home recreate them. Finally the main thread closes the
 * dialog, finishes Home and ends the process.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;

class ClearDataTask extends AsyncTask {
    UploadDialog dialog;
    final Home home;

    public ClearDataTask(Home home) {
        super();
        this.home = home;
    }

    protected String clearAll(ArrayList... params) {
        DatabaseHelper databaseHelper = new DatabaseHelper(home);
        databaseHelper.clearAllPhotos();
        deleteRecursive(new File(
                G.tempDir));
        deleteRecursive(new File(
                G.finalDir));
        // The directories are recreated empty, so the folders exist again after the wipe.
        home.createDirectories();
        return null;
    }

    /**
     * Deletes the children first, because File.delete removes a directory only once it is empty; a
     * failed delete is ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {

            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        }
        fileOrDirectory.delete();
    }

    /**
     * Closes the dialog, moves the task to the back, finishes Home and then ends the whole process
     * with System.exit.
     */
    protected void exitApp(String result) {
        dialog.cancel();
        home.moveTaskToBack(true);
        home.finish();
        System.exit(0);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearAll((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        exitApp((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new UploadDialog(home);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView textLoading = (TextView) dialog.findViewById(R.id.txt_uploadDialog);
        textLoading.setTypeface(home.typeface);
        textLoading.setText("منتظر بمانید");
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_Cancel);
        btnCancel.setVisibility(View.GONE);
        ImageView img_pelak = (ImageView) dialog.findViewById(R.id.img_pelak);
        img_pelak.setVisibility(View.GONE);
    }
}
