/*
 * Cancel button of HomePhotoArchiveTask's wait dialog. It clears home.showLoadResult and closes
 * the dialog. It then deletes every cached image and thumbnail file named by the local photo
 * table, and empties G.requestedUrls and that table. The task itself keeps running.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.IOException;
import java.util.List;

class HomePhotoArchiveCancelListener implements View.OnClickListener {

    final HomePhotoArchiveTask task;

    HomePhotoArchiveCancelListener(HomePhotoArchiveTask task) {

        this.task = task;
    }

    @Override
    public void onClick(View view) {

        task.home.showLoadResult = false;
        task.home.baseDialog.cancel();

        DatabaseHelper dbHelper = new DatabaseHelper(task.activity);
        List<PhotoRecord> photos = (List<PhotoRecord>) dbHelper.listPhotoUrls();
        for (PhotoRecord pho : photos) {
            String imageName = pho.getUrl().replace("http://www.photoserver.example/rahianeNoor/images/", "");
            File file = new File(G.finalDir + "/" + imageName);
            // A file is deleted only if its resolved path lies under finalDir. A name that escapes
            // the folder, for example through "..", is left in place.
            if (isInside(new File(G.finalDir + "/"), file) && file.exists())
                file.delete();
            String thumbName = pho.getUrlThumbnail().replace("http://www.photoserver.example/rahianeNoor/thumbnail/", "");
            File file2 = new File(G.tempDir + "/" + thumbName);
            if (isInside(new File(G.tempDir + "/"), file2) && file2.exists())
                file2.delete();
        }
        G.requestedUrls.clear();
        dbHelper.clearAllPhotos();
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator is appended
     * so that a base of /a/img does not match /a/img2/x. On IOException it returns false, and
     * nothing is deleted.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
