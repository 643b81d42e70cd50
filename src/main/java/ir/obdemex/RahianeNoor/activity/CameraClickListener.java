/*
 * Starts the system camera and tells it to save its photo straight into G.imageDir, under a name
 * made from the activity's deviceId and newId. It then closes the photo-source dialog. The result
 * comes back to MyImages with request code 0.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import ir.obdemex.RahianeNoor.dialog.SelectPhotoDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

final class CameraClickListener implements View.OnClickListener {
    final MyImages activity;
    final SelectPhotoDialog dialog;
    CameraClickListener(MyImages activity, SelectPhotoDialog dialog) {
        this.activity=activity;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Example: deviceId "abc" and newId 7 give the path G.imageDir + "/abc_7.jpg".
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(G.imageDir + "/"+activity.deviceId + "_"+ activity.newId + ".jpg")));
        activity.startActivityForResult(cameraIntent, 0);
        dialog.cancel();
    }
}
