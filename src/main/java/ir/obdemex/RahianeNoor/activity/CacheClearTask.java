/*
 * Clears the app's cached photos and then closes the app, doing the slow part off the UI thread.
 * onPreExecute shows a wait dialog with its cancel button and image hidden. doInBackground runs
 * clearCache, which empties the photo table, deletes the temp and final image folders and has the
 * activity create its directories again. onPostExecute passes the result to exitApp, which closes
 * the dialog and ends the process. The dialog field is set in onPreExecute and read in exitApp,
 * and AsyncTask runs those two in that order.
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
import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;

import java.io.File;
import java.util.ArrayList;

class CacheClearTask extends AsyncTask<ArrayList, Void, String> {

    final Home_General activity;
    UploadDialog dialog;

    public CacheClearTask(Home_General h) {
        activity = h;
    }


    /**
     * The database rows are cleared first, then both folder trees are deleted. It returns null,
     * and exitApp receives that value.
     */
    protected String clearCache(ArrayList... params) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.clearAllPhotos();
        File f = new File(G.tempDir);
        deleteRecursively(f);

        File ff = new File(G.finalDir);
        deleteRecursively(ff);

        activity.createDirectories();

        return null;
    }

    /**
     * Works depth first: children are removed before their parent, because File.delete only
     * removes a directory once it is empty. For a plain file the loop is skipped and the file is
     * deleted directly.
     */
    public void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                deleteRecursively(c);
        }
        f.delete();
    }

    protected void exitApp(String result) {

        // The dialog is closed before the activity finishes; System.exit(0) then ends the whole
        // process.
        dialog.cancel();
        activity.moveTaskToBack(true);
        activity.finish();
        System.exit(0);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new UploadDialog(activity);
        // A transparent window background leaves only the dialog's own layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView text = (TextView) dialog.findViewById(R.id.txt_uploadDialog);
        text.setTypeface(activity.typeface);
        text.setText("منتظر بمانید");

        // Hiding the cancel button leaves the user no way to stop the clearing once it starts.
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_Cancel);
        btnCancel.setVisibility(View.GONE);

        ImageView imgPelak = (ImageView) dialog.findViewById(R.id.img_pelak);
        imgPelak.setVisibility(View.GONE);

    }

    @Override
    protected String doInBackground(ArrayList... params) {

        return clearCache(params);
    }

    @Override
    protected void onPostExecute(String message) {
        exitApp(message);
    }


}
