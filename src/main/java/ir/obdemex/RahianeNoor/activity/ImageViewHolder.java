/*
 * Holds the thumbnail, action button and delete button of one album row, tied to the AlbumAdapter
 * that created it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.widget.Button;
import android.widget.ImageView;

class ImageViewHolder {
    ImageView thumbnail;
    Button actionButton;
    Button deleteButton;
    final AlbumAdapter owner;

    ImageViewHolder(AlbumAdapter owner) {
        this.owner = owner;
    }
}
