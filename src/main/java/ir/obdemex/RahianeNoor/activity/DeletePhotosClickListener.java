/*
 * Cancel handler for LoadPhotoArchiveTask's wait dialog. It sets home.showLoadResult to false so
 * the task does not open the photo screen, and it closes the dialog. It then deletes each stored
 * photo's full image from G.finalDir and its thumbnail from G.tempDir. Finally it clears
 * G.requestedUrls and empties the photo table.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.web.G;
import ir.obdemex.RahianeNoor.database.DatabaseHelper;
import ir.obdemex.RahianeNoor.database.PhotoRecord;

import java.io.File;
import java.util.List;

class DeletePhotosClickListener implements View.OnClickListener {

    final LoadPhotoArchiveTask owner;

    DeletePhotosClickListener(LoadPhotoArchiveTask h) {

        owner = h;
    }

    @Override
    public void onClick(View v) {


        File file;
        String name;

        owner.home.showLoadResult = false;
        owner.home.baseDialog.cancel();

        DatabaseHelper db = new DatabaseHelper(owner.hostActivity);

        for (PhotoRecord record : (List<PhotoRecord>) db.listPhotoUrls()) {

            // The file name is the stored URL with the fixed server prefix removed, so prefix +
            // "a.jpg" maps to finalDir/a.jpg. If a URL lacks that prefix, the path does not exist
            // and the exists check skips it.
            name = record.getUrl().replace("http://www.photoserver.example/rahianeNoor/images/", "");
            file = new File(G.finalDir + "/" + name);
            if (file.exists())
                file.delete();

            name = record.getUrlThumbnail().replace("http://www.photoserver.example/rahianeNoor/thumbnail/", "");
            file = new File(G.tempDir + "/" + name);
            if (file.exists())
                file.delete();
        }

        G.requestedUrls.clear();
        // The table is cleared only after the loop, because the loop reads its rows from it.
        db.clearAllPhotos();


    }
}
