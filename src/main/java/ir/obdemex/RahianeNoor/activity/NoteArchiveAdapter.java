/*
 * List adapter for the note archive. Each row shows a note's text, the writer's name, last name
 * and city, the score and a like button, all read by position from parallel lists on the
 * DellNeveshtes owner. Rows are recycled through a NoteArchiveViewHolder kept in the view's tag.
 * Every call also records in owner.listPosition a position five rows above the row being drawn.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.model.Counter;

import java.util.List;

class NoteArchiveAdapter extends ArrayAdapter {

	Context context;
	List items;
	final DellNeveshtes owner;

	public NoteArchiveAdapter(DellNeveshtes owner,Context context, int resource, List items) {
		super(context, resource, items);
		this.owner=owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For example, drawing row 8 sets listPosition to 3, while rows 0 to 5 all give 0.
		if (position > 5) {
			owner.listPosition = position - 5;
		} else {
			owner.listPosition = 0;
		}
		final NoteArchiveViewHolder holder;
		 Counter e= (Counter) getItem(position);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.row_dell_list, null);
			holder = new NoteArchiveViewHolder(this);
			holder.text = (TextView) convertView.findViewById(R.id.txt_dellNeveshte);
            holder.profile=(TextView)convertView.findViewById(R.id.txt_profileUser);
            holder.score=(TextView)convertView.findViewById(R.id.txt_scoreDell);
            holder.likeButton=(Button)convertView.findViewById(R.id.btn_scoreDell);
			convertView.setTag(holder);
			
		}else {
			holder = (NoteArchiveViewHolder) convertView.getTag();
		}//if
		holder.text.setText(owner.texts.get(position));
		holder.text.setTypeface(owner.typeface);
		// names starting with a Latin letter keep the default font
		if(((64<owner.names.get(position).codePointAt(0) && owner.names.get(position).codePointAt(0)<91) || (96<owner.names.get(position).codePointAt(0)&& owner.names.get(position).codePointAt(0)<123))){
			  holder.profile.setText("   "+owner.names.get(position)+"  "+owner.lastNames.get(position)+"  "+owner.cities.get(position)+"   ");
			  holder.profile.setTypeface(Typeface.DEFAULT);
		  }else
		  {
			  holder.profile.setText("   "+owner.names.get(position)+"  "+owner.lastNames.get(position)+"  "+owner.cities.get(position)+"   ");
			  holder.profile.setTypeface(owner.typeface);
		  }
		holder.score.setText(String.valueOf(owner.scores.get(position)));
		holder.score.setTypeface(owner.typeface);
		// A new listener is set on every call, so a recycled button always acts on the row now
		// shown rather than on the row it was first made for.
		holder.likeButton.setOnClickListener(new LikeClickListener(this,position,holder));
		Log.d("arrayLike", String.valueOf(owner.likes));
		// Only the values 0 and 1 set a background; any other value leaves whatever background the
		// recycled view already had.
		if(owner.likes.get(position)==0){
			Log.d("arrayLike1", String.valueOf(owner.likes.get(position)));
			 holder.likeButton.setBackgroundResource(R.drawable.star0);
			
		}else if(owner.likes.get(position)==1)
		{
			Log.d("arrayLike2", String.valueOf(owner.likes.get(position)));
			 holder.likeButton.setBackgroundResource(R.drawable.star1);
		}
		return convertView;

	}// getView
}
