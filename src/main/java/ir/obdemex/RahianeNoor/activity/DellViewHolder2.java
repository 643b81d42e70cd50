package ir.obdemex.RahianeNoor.activity;

import android.widget.Button;
import android.widget.TextView;

 class DellViewHolder2
{
	final DellListAdapter2 adapter;
	Button likeButton;
	TextView profile;
	TextView score;
	TextView text;
    DellViewHolder2(DellListAdapter2 adapter)
    {
      this.adapter = adapter;
    }
}
