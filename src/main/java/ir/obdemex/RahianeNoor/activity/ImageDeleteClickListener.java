/*
 * Handles the confirm button of a photo delete dialog. When the device reports a connected
 * network, it closes the dialog, starts an ImageDeleteTask for the image and switches the row back
 * to its unsent state. With no network it only shows a toast. It reaches the adapter, the row
 * holder and the photo through the DeletePhotoClickListener host that created it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class ImageDeleteClickListener implements View.OnClickListener {
    final DeletePhotoClickListener host;
    final ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog;
    final int imageId;
    final int position;
    final Long photoKey;

    ImageDeleteClickListener(DeletePhotoClickListener host, ir.obdemex.RahianeNoor.dialog.TwoButtonDialog dialog,
                             int imageId, int position, Long photoKey) {
        this.host = host;
        this.dialog = dialog;
        this.imageId = imageId;
        this.position = position;
        this.photoKey = photoKey;
    }

    @Override
    public void onClick(View v) {
        ConnectivityManager connectivity = (ConnectivityManager) host.adapter.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass. The null check comes first, so the later calls never run on
        // missing network info.
        boolean hasNet = connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected();
        if (hasNet) {
            dialog.cancel();
            // The host's position is passed as the task's row, and photoKey is passed as the
            // photoId used for the local database reset.
            new ImageDeleteTask(host.adapter.activity, imageId, position, host.position, photoKey)
                    .execute(new ArrayList[0]);
            // The row goes back to the send state right away, without waiting for the task's
            // result. Its button gets a fresh SendPhotoClickListener, and the photo's send state
            // becomes 0.
            host.holder.actionButton.setText("ارسال شود");
            host.holder.actionButton.setClickable(true);
            host.holder.actionButton.setOnClickListener(new SendPhotoClickListener(host.adapter, host.holder, host.photo));
            host.photo.setSendState(0);
        } else {
            Toast.makeText(host.adapter.activity, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();
        }
    }
}
