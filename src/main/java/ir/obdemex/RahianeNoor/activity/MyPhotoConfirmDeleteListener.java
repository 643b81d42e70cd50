/*
 * Click handler for the photo delete prompt's confirm button: it removes the image file, the
 * photo's entries in the activity's parallel lists and its database row, then refreshes the list
 * and closes the prompt.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

final class MyPhotoConfirmDeleteListener implements View.OnClickListener {
    final TwoButtonDialog dialog;
    final Long id;
    final int position;
    final DeletePhotoClickListener parentListener;

    MyPhotoConfirmDeleteListener(DeletePhotoClickListener parentListener, int position, Long id, TwoButtonDialog dialog) {
        this.parentListener=parentListener;
        this.position=position;
        this.id=id;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        // The path must be read before the lists below are trimmed, because remove shifts every
        // later entry down by one.
        final String imagePath = (String) parentListener.adapter.activity.paths.get(position);
        final File file = new File(G.imageDir + "/" + imagePath);
        if (file.exists()) {
            file.delete();
        }
        // The four lists are indexed together, so all of them must drop the same position; an int
        // argument makes each call a removal by index, not by value.
        parentListener.adapter.activity.paths.remove(position);
        parentListener.adapter.activity.ids.remove(position);
        parentListener.adapter.activity.sendStates.remove(position);
        parentListener.adapter.activity.codes.remove(position);
        parentListener.adapter.activity.database.deletePhoto(id);
        parentListener.adapter.items.remove(parentListener.position);
        parentListener.adapter.activity.adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
