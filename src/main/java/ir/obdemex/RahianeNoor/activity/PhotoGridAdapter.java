/*
 * Fills the photo grid cells from the ViewPhotos entries. Each cell reuses a recycled row through
 * a PhotoViewHolder and shows the entry's thumbnail, decoded from a local temp file if one exists.
 * The adapter records an approximate scroll position in the activity and gives each image a
 * PhotoItemClickListener that carries its position.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.model.Entry;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.List;

class PhotoGridAdapter extends ArrayAdapter {

	final ViewPhotos activity;
	Context context;
	List items;

	public PhotoGridAdapter(ViewPhotos activity, Context context,
			int resourceId, List items) {
		super(context, resourceId, items);
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		// Records a position five cells back so the grid can later return near here. Position 8
		// gives 3, and any position up to 5 gives 0.
		if (position > 5)
			activity.gridPosition = position - 5;
		else
			activity.gridPosition = 0;

		Entry entry = (Entry) this.getItem(position);
		PhotoViewHolder holder = null;
		LayoutInflater vi = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated only when there is no view to recycle. Otherwise the holder stored
		// in the row's tag is reused.
		if (row == null) {
			row = vi.inflate(R.layout.row_allphoto_list, null);
			holder = new PhotoViewHolder(this);
			holder.imageView = ((ImageView) row.findViewById(R.id.imageAll));
			row.setTag(holder);
		} else {
			holder = (PhotoViewHolder) row.getTag();
		}

		holder.imageView.setTag(entry.getId());
		// The thumbnail's local file name is its URL with the server prefix removed, looked up
		// under G.tempDir.
		String thumbName = entry.getThumbnailUrl().replace(
				"http://www.photoserver.example/rahianeNoor/thumbnail/", "");
		Bitmap bmp = null;
		// If the file is missing, bmp stays null and the recycled image view is cleared instead of
		// showing an older thumbnail.
		File file = new File(G.tempDir + "/" + thumbName);
		if (file.exists()) {

			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, about a quarter of the
				// pixels.
				options.inSampleSize = 2;
				bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				try {

					// After an OutOfMemoryError it asks for garbage collection and retries at full
					// size. A second failure leaves the cell empty.
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());

				} catch (OutOfMemoryError e2) {

					e2.printStackTrace();
				}

			}

		}

		holder.imageView.setImageBitmap(bmp);
		// The listener keeps this position, which indexes the activity's parallel photo lists.
		holder.imageView.setOnClickListener(new PhotoItemClickListener(this,
				position));
		return row;

	}
}
