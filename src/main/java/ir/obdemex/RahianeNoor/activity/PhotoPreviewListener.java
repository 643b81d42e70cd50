/*
 * Opens a preview dialog with the full album photo when a row's thumbnail is tapped. AlbumAdapter
 * gives each listener the File its row was bound to, so a tap shows the image from that binding.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.ImagePreviewDialog;

import java.io.File;

final class PhotoPreviewListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    final File file;
    PhotoPreviewListener(AlbumAdapter adapter, File file) {
        this.adapter=adapter;
        this.file=file;
    }
    @Override
    public void onClick(View v) {
        final ImagePreviewDialog dialog = new ImagePreviewDialog(adapter.activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_dialog);
        // Default options decode the whole image with no downsampling. If the file is missing or
        // unreadable, decodeFile returns null and the ImageView stays empty.
        BitmapFactory.Options options = new BitmapFactory.Options();
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
    }
}
