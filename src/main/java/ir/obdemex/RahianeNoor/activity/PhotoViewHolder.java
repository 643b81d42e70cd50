/*
 * Holds the image view of one grid row, stored in the row's tag so PhotoGridAdapter can reuse it
 * without calling findViewById again.
 */
package ir.obdemex.RahianeNoor.activity;

import android.widget.ImageView;

class PhotoViewHolder {

	ImageView imageView;
	final PhotoGridAdapter adapter;

	PhotoViewHolder(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
