/*
 * Starts the upload of one album photo once the network is connected and the profile has a first
 * name. It maps the file name on the button's tag to an index in the activity's paths list. It
 * stores label and photoId on the activity and runs ImageUploadTask with that index. The row is
 * marked as sent right away, without waiting for the upload to finish.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.model.Record;

import java.util.ArrayList;

final class SendPhotoClickListener implements View.OnClickListener {
    final Record photo;
    final AlbumAdapter adapter;
    final ImageViewHolder holder;
    SendPhotoClickListener(AlbumAdapter adapter, ImageViewHolder holder, Record photo) {
        this.adapter=adapter;
        this.holder=holder;
        this.photo=photo;
    }
    @Override
    public void onClick(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager) adapter.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network, so it is checked first. The
        // network must also be both available and connected.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            adapter.activity.label = ((Button) view).getTag().toString();
            // paths and ids are parallel lists, so the file name's index in paths picks the
            // matching id. A name that is not found gives -1, and the get then throws.
            int position = adapter.activity.paths.indexOf(adapter.activity.label);
            adapter.activity.photoId = (Long) adapter.activity.ids.get(position);
            // A null firstName is treated as a missing profile. The user is asked to fill it in
            // and nothing is uploaded.
            if (adapter.activity.firstName == null) {
                Toast.makeText(
                        adapter.activity,
                        "لطفا ابتدا مشخصات خود را در بخش پروفایل من ثبت کنید",
                        Toast.LENGTH_SHORT).show();
            } else {
                ImageUploadTask task = new ImageUploadTask(adapter.activity,adapter.activity.label,position);

                Log.d("position1",String.valueOf(position));
                task.execute(new ArrayList[0]);
                holder.actionButton
                        .setText("ارسال شده است");
                holder.actionButton.setTypeface(adapter.activity.typeface);
                holder.actionButton.setClickable(false);
                // Setting send state 2 on the record makes AlbumAdapter show the sent label again
                // when it redraws this row.
                photo.setSendState(2);
            }
        } else {
            Toast.makeText(adapter.activity,
                    "دسترسی به اینترنت وجود ندارد",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
