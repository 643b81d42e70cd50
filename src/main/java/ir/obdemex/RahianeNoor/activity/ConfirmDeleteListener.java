/*
 * Confirms deletion of one note: it deletes the note from the database by id, removes the row at
 * the parent's position from the adapter's items, refreshes the owner's list and closes the
 * dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteDellClickListener parent;
    final int itemId;
    final TwoButtonDialog dialog;
    ConfirmDeleteListener(DeleteDellClickListener parent, int itemId, TwoButtonDialog dialog) {
        this.parent = parent;
        this.itemId = itemId;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        //if so it will be withdraw from database
        parent.adapter.owner.database.deleteDellNote(itemId);
        // Both steps are needed, because deleting from the database alone would leave the row on
        // screen until the list is rebuilt.
        parent.adapter.items.remove(parent.position);
        parent.adapter.owner.adapter.notifyDataSetChanged();
        dialog.cancel();
        }

}
