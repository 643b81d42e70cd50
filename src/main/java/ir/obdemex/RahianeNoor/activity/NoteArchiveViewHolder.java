/*
 * Holds the views of one archive row, so NoteArchiveAdapter can take them from the row's tag
 * instead of looking them up again.
 */
package ir.obdemex.RahianeNoor.activity;

import android.widget.Button;
import android.widget.TextView;

 class NoteArchiveViewHolder
{
	final NoteArchiveAdapter adapter;
	Button likeButton;
	TextView profile;
	TextView score;
	TextView text;
    NoteArchiveViewHolder(NoteArchiveAdapter adapter)
    {
      this.adapter = adapter;
    }
}
