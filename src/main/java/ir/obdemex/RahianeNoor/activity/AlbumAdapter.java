/*
 * Binds each Record of the photo album to a reused row with a thumbnail, a send button and a
 * delete button, and attaches per-row click listeners that reach back into MyImages through the
 * adapter's activity field. getView inflates a row only once and keeps its widgets in an
 * ImageViewHolder stored as the view's tag. On every call it sets the text, tags and listeners
 * again, so a recycled row shows the current record rather than the previous one. The thumbnail is
 * decoded from G.imageDir plus the record's name, with more downsampling for larger files.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.model.Record;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.util.List;

class AlbumAdapter extends ArrayAdapter<Record> {
    /**
     * Gives the row listeners access to the activity's typeface and its parallel ids, codes and
     * paths lists.
     */
    final MyImages activity;
    Context context;
    List items;
    public AlbumAdapter(MyImages activity, Context context, int resourceId,
                        List items) {
        super(context, resourceId, items);
        this.activity=activity;
        this.context = context;
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row;
        ImageViewHolder imageViewHolder;
        Record image = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView==null) {
            row = inflater.inflate(R.layout.row_myalbum_list, null);
            imageViewHolder=new ImageViewHolder(this);
            imageViewHolder.thumbnail = (ImageView) row.findViewById(R.id.image);
            imageViewHolder.actionButton = (Button) row.findViewById(R.id.btn_sendPhoto);
            imageViewHolder.actionButton.setTypeface(activity.typeface);
            imageViewHolder.deleteButton = (Button) row.findViewById(R.id.btn_deletePhoto);
            imageViewHolder.deleteButton.setTypeface(activity.typeface);

            row.setTag(imageViewHolder);
        }
        else {
            row = convertView;
            imageViewHolder=(ImageViewHolder) row.getTag();
        }
        // The send button's tag holds the file name and the delete button's tag holds the record
        // id. The listeners read these tags back to find the record's index in the activity's
        // lists, instead of relying on the row position.
        imageViewHolder.actionButton.setTag(image.getName());
        imageViewHolder.deleteButton.setTag(image.getId());
        imageViewHolder.deleteButton.setText("حذف");
        // State 0 gives a clickable send button, state 1 shows the server code, and state 2 shows
        // the sent label. Any other value sets nothing on the action button.
        if (image.getSendState() == 0) {
            imageViewHolder.actionButton.setText("ارسال شود");
            imageViewHolder.actionButton.setClickable(true);
            imageViewHolder.actionButton.setOnClickListener(new SendPhotoClickListener(this,imageViewHolder,image));
        } else if (image.getSendState() == 1) {
            imageViewHolder.actionButton.setText("کد تصویر:" + image.getCode());
            imageViewHolder.actionButton.setClickable(false);
        } else if (image.getSendState() == 2) {
            imageViewHolder.actionButton.setText("ارسال شده است");
            imageViewHolder.actionButton.setClickable(false);
        }
        String imagePath = G.imageDir + "/" + image.getName();
        File file = new File(imagePath);
        // Size in KiB. For a missing file, length() is 0, but the exists check below skips
        // decoding anyway.
        float sizef = file.length() / 1024.0f;
        Bitmap imageBitmap =null;
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Log.d("sizef", String.valueOf(sizef));
                // Downsample larger files more to limit memory use
                if (sizef < 200) {
                    // Example: a 1500 KiB file falls in the 700–2000 band and gets inSampleSize 4,
                    // so it decodes at a quarter of the width and height.
                    options.inSampleSize = 1;
                } else if (sizef >= 200 && sizef < 700) {
                    options.inSampleSize = 2;
                } else if (sizef >= 700 && sizef < 2000) {
                    options.inSampleSize = 4;
                } else if (sizef >= 2000 && sizef < 4000) {
                    options.inSampleSize = 6;
                } else {
                    options.inSampleSize = 8;
                }
                imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();

                try {
                    imageBitmap = BitmapFactory.decodeFile(file
                            .getAbsolutePath());
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    imageBitmap = null;
                }
            }
        }
        // A null bitmap clears the ImageView, so a recycled row does not keep the previous photo.
        imageViewHolder.thumbnail.setImageBitmap(imageBitmap);
        imageViewHolder.thumbnail.setOnClickListener(new PhotoPreviewListener(this,file));
        imageViewHolder.deleteButton.setOnClickListener(new DeletePhotoClickListener(this,position,imageViewHolder,image));
        return row;
    }
}
