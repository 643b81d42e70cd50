/*
 * Logs the user out by wiping local data in the background and then opening the Wellcome screen.
 * doInBackground clears four database tables, deletes the temp, final and image directory trees,
 * then calls createDirectories on the profile. onPostExecute closes the progress dialog, empties
 * the cache through CacheCleaner, and starts Wellcome with an exit extra set to true. The progress
 * dialog hides its cancel button and image, so the wipe cannot be stopped from it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.ArrayList;

class LogoutTask extends AsyncTask {
    ir.obdemex.RahianeNoor.dialog.UploadDialog progressDialog;
    final MyProfile profile;

    public LogoutTask(MyProfile profile) {
        super();
        this.profile = profile;
    }

    protected String clearAllData(ArrayList... params) {
        ir.obdemex.RahianeNoor.database.DatabaseHelper database = new ir.obdemex.RahianeNoor.database.DatabaseHelper(profile);
        database.clearAllPhotos();
        database.clearDellNotes();
        database.clearMyPhotos();
        database.clearUsers();

        File tempDir = new File(G.tempDir);
        deleteFileTree(tempDir);

        File finalDir = new File(G.finalDir);
        deleteFileTree(finalDir);

        File imageDir = new File(G.imageDir);
        deleteFileTree(imageDir);

        // The folders are recreated only after all three trees are gone, because deleteFileTree
        // also removes each root directory.
        profile.createDirectories();
        return null;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Unlike
     * CacheCleaner, this method also deletes the root it is given.
     */
    public void deleteFileTree(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteFileTree(child);
            }
        }
        file.delete();
    }

    protected void onLogoutDone(String result) {
        progressDialog.cancel();
        CacheCleaner cleaner = new CacheCleaner(profile);
        // The cache is cleared on the main thread, after the background wipe has finished.
        cleaner.clearCache(profile.getApplicationContext());
        Intent intent = new Intent(profile, Wellcome.class);
        intent.putExtra("exit", true);
        profile.startActivity(intent);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearAllData((ArrayList[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLogoutDone((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ir.obdemex.RahianeNoor.dialog.UploadDialog(profile);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        TextView title = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        title.setTypeface(profile.typeface);
        title.setText("منتظر بمانید");
        ((Button) progressDialog.findViewById(R.id.btn_Cancel)).setVisibility(View.GONE);
        ((ImageView) progressDialog.findViewById(R.id.img_pelak)).setVisibility(View.GONE);
    }
}
