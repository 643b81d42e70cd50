/*
 * Opens the system image picker from MyImages and closes the photo-source dialog, so the picked
 * image returns to MyImages through its activity result.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import ir.obdemex.RahianeNoor.dialog.SelectPhotoDialog;

final class GalleryClickListener implements View.OnClickListener {
    final MyImages activity;
    final SelectPhotoDialog dialog;
    GalleryClickListener(MyImages activity, SelectPhotoDialog dialog) {
        this.activity=activity;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the value the result handler in MyImages receives with the picked
        // image.
        activity.startActivityForResult(galleryIntent, 1);
        dialog.cancel();
    }
}
