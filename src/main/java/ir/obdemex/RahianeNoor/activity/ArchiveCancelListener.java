/*
 * Handles the cancel button of the archive wait dialog. It stops the finished archive load from
 * opening a screen and closes the dialog. It then deletes every cached full-size image and
 * thumbnail listed in the photo table, and only after that empties G.requestedUrls and the table.
 * The file list has to be read before clearAllPhotos, because the table is the only record of
 * which files to remove.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ArchiveCancelListener implements View.OnClickListener {
    final PhotoArchiveTask task;

    ArchiveCancelListener(PhotoArchiveTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.viewPhotos.showLoadResult = false;
        task.viewPhotos.dateWaitDialog.cancel();
        DatabaseHelper database = new DatabaseHelper(task.activity);
        for (PhotoRecord p : (List<PhotoRecord>) database.listPhotoUrls()) {
            String fileName2 = p.getUrl().replace("http://www.photoserver.example/rahianeNoor/images/", "");
            File file2 = new File(G.finalDir + "/" + fileName2);
            // A file is deleted only when its leftover name resolves inside the cache directory,
            // so a stored name such as "../x" is skipped.
            if (isInsideDir(String.valueOf(G.finalDir), fileName2) && file2.exists()) {
                file2.delete();
            }
            String fileName = p.getUrlThumbnail().replace("http://www.photoserver.example/rahianeNoor/thumbnail/", "");
            File file = new File(G.tempDir + "/" + fileName);
            if (isInsideDir(String.valueOf(G.tempDir), fileName) && file.exists()) {
                file.delete();
            }

        }
        G.requestedUrls.clear();
        database.clearAllPhotos();
    }

    /**
     * Both paths are made canonical, and the name is accepted only when it lands strictly below
     * dir. For example, "." resolves to dir itself and fails the length test, while "a/../../x"
     * resolves above dir. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir + "/").getCanonicalPath();
            String target = new File(dir + "/" + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }
}
