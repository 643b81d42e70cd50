/*
 * Toggles the like on one archive row. The row's score is copied into owner.currentScore and moved
 * up or down by one according to the row's like flag. The owner's setLiked or setUnliked is
 * called, and the star and score views of the row are updated. All of this happens only with an
 * active, connected network; otherwise a toast is shown.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.R;

class LikeClickListener implements View.OnClickListener
{
	final int position;
	final NoteArchiveViewHolder holder;
	final NoteArchiveAdapter adapter;
    LikeClickListener(NoteArchiveAdapter adapter,int position,NoteArchiveViewHolder holder)
    {
    	this.adapter = adapter;
    	this.position = position;
    	this.holder = holder;
    }
 
 
	@Override
	public void onClick(View v) {

		
		ConnectivityManager connectivityManager = (ConnectivityManager) adapter.owner
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The score comes from the scores list, which this method never changes; only the likes
		// list is flipped.
		adapter.owner.currentScore = adapter.owner.scores.get(position);
		
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			 Settings.Secure.getString(adapter.owner.getContentResolver(),
					 Settings.Secure.ANDROID_ID);
			// Example: stored score 5 and flag 0 gives 6 on screen and sets the flag to 1.
			if (adapter.owner.likes.get(position) == 0) {
				
                adapter.owner.currentScore+=1;
                adapter.owner.setLiked(position);
					holder.likeButton.setBackgroundResource(R.drawable.star1);
					holder.score.setText(String.valueOf(adapter.owner.currentScore) );
					adapter.owner.likes.set(position, 1);
				
			} else {
				adapter.owner.currentScore-=1;
				adapter.owner.setUnliked(position);
					holder.likeButton.setBackgroundResource(R.drawable.star0);
					holder.score.setText(String.valueOf(adapter.owner.currentScore));
					adapter.owner.likes.set(position, 0);
			}

		} else {
			Toast.makeText(adapter.owner, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT)
					.show();
		}

	}
}
