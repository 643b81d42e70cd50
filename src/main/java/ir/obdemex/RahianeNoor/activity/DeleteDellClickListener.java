/*
 * Handles a row's delete button. It reads the note id from the button tag, finds that note's send
 * code through the owner's parallel ids and codes lists, and opens a two-button dialog. An unsent
 * note (code 0) gets a plain delete confirmation wired to ConfirmDeleteListener. Any other code
 * gets a withdrawal warning wired to MyNoteWithdrawListener, which also receives the code and
 * index. This listener is passed to those button handlers, and they reach the adapter, the
 * position and the database through it.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;
import ir.obdemex.RahianeNoor.model.Item;

class DeleteDellClickListener implements View.OnClickListener {
    final DellListAdapter adapter;
    final int position;
    final DellViewHolder holder;
    final  Item item;

    DeleteDellClickListener(DellListAdapter adapter, int position, DellViewHolder holder, Item item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The tag was set from item.getId() in DellListAdapter.getView, and toString followed by
        // parseInt turns it back into an int; a tag that is not numeric would throw
        // NumberFormatException.
        int idToRemove = Integer.parseInt(((Button) v).getTag().toString());
        // ids and codes are read as parallel lists, so the position of the id in ids picks its
        // entry in codes; if the id is absent, indexOf gives -1 and the get below throws.
        int index = adapter.owner.ids.indexOf(idToRemove);
        int code = (Integer) adapter.owner.codes.get(index);

        // Code 0 means the note was never sent, so only the local delete is offered; every other
        // code goes to the withdraw path.
        if (code == 0) {
            //show confirm dialog
            TwoButtonDialog finalDialog = new TwoButtonDialog(adapter.owner);
            // The transparent window background lets only the dialog's own layout show, without
            // the default frame.
            finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            finalDialog.setCanceledOnTouchOutside(true);
            finalDialog.show();
            Button btnYes = (Button) finalDialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) finalDialog.findViewById(R.id.btnNo);
            TextView warning = (TextView) finalDialog.findViewById(R.id.txtWarning);
            warning.setText("آیا می خواهید دلنوشته از لیست حذف شود؟");
            warning.setTypeface(adapter.owner.typeface);
            // Yes gets idToRemove for the database delete, while the row removal uses this
            // listener's position field.
            btnYes.setOnClickListener(new ConfirmDeleteListener(this, idToRemove, finalDialog));

            //if cancels
            btnNo.setOnClickListener(new DeleteCancelListener(this, finalDialog));
        } else {
            //show warning message
            //show confirm dialog
            TwoButtonDialog finalDialog = new TwoButtonDialog(adapter.owner);
            finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            finalDialog.setCanceledOnTouchOutside(true);
            finalDialog.show();
            Button btnYes = (Button) finalDialog.findViewById(R.id.btnYes);
            Button btnNo = (Button) finalDialog.findViewById(R.id.btnNo);
            TextView warning = (TextView) finalDialog.findViewById(R.id.txtWarning);
            warning.setText("  دلنوشته ارسالی که قصد حذف آن را دارید ،پس از تأیید شما برای دیگران قابل رؤیت نخواهد بود.");
            warning.setTypeface(adapter.owner.typeface);
            btnYes.setText("مهم نیست");
            btnNo.setText("منصرف شدم");
            btnYes.setOnClickListener(new MyNoteWithdrawListener(this, finalDialog, code, index, idToRemove));

            //if cancels
            btnNo.setOnClickListener(new MyNoteWithdrawCancelListener(this, finalDialog));
        }
    }
}
