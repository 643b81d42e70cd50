/*
 * Rotates the displayed photo by 90 degrees on each click. The one-element arrays let this
 * listener replace bitmaps that the code creating it also holds.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class RotateImageListener implements View.OnClickListener {

	final ViewPhotos activity;
	final Bitmap[] bitmapHolder;
	final Bitmap[] originalHolder;
	final ImageView imageView;

	RotateImageListener(ViewPhotos activity, Bitmap[] bitmapHolder,
			Bitmap[] originalHolder, ImageView imageView) {

		this.activity = activity;
		this.bitmapHolder = bitmapHolder;
		this.originalHolder = originalHolder;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// It always rotates the stored base image, and the result then becomes the new base.
		// Rotations therefore add up: two clicks give 180 degrees and four return to the start.
		bitmapHolder[0] = ViewPhotos.rotateBitmap(originalHolder[0], 90,
				true);
		originalHolder[0] = bitmapHolder[0];
		imageView.setImageBitmap(bitmapHolder[0]);

	}
}
