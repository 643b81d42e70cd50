/*
 * Handles an album row's delete button by asking for confirmation in a TwoButtonDialog. The
 * dialog's wording and follow-up listeners depend on whether the photo already has a server code.
 * The record id comes from the button's tag and is looked up in the activity's ids list, so the
 * local position shadows the one stored by the constructor. Yes is handed to
 * MyPhotoConfirmDeleteListener or ImageDeleteClickListener, and No is handed to a matching cancel
 * listener.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;
import ir.obdemex.RahianeNoor.model.Record;

final class DeletePhotoClickListener implements View.OnClickListener {
    final ImageViewHolder holder;
    final int position;
    final AlbumAdapter adapter;
    final Record photo;
    DeletePhotoClickListener(AlbumAdapter adapter, int position, ImageViewHolder holder, Record photo) {
        this.adapter=adapter;
        this.position=position;
        this.holder=holder;
        this.photo=photo;
    }
    @Override
    public void onClick(View view) {
        // The tag was set from the record id. It is parsed to Long because ids holds Long values
        // and indexOf compares with equals, so an Integer would never match.
        Long id = Long.parseLong(((Button) view).getTag().toString());
        // An id that is not in the list gives -1, and the codes lookup below then throws.
        final int position = adapter.activity.ids.indexOf(id);
        final int code = (Integer) adapter.activity.codes.get(position);
        // Code 0 means the photo has no server code, so the dialog only asks whether to remove it
        // from the list.
        if (code == 0) {
            final TwoButtonDialog dialog = new TwoButtonDialog(adapter.activity);
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Button btnYes= (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo= (Button) dialog.findViewById(R.id.btnNo);
            TextView txtView = (TextView) dialog.findViewById(R.id.txtWarning);
            txtView.setText("آیا می خواهید تصویر از لیست حذف شود؟");
            txtView.setTypeface(adapter.activity.typeface);
            btnYes.setOnClickListener(new MyPhotoConfirmDeleteListener(this,position,id,dialog));
            btnNo.setOnClickListener(new CancelDialogListener(this,dialog));
        }else{
            final TwoButtonDialog dialog = new TwoButtonDialog(adapter.activity);
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Button btnYes= (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo= (Button) dialog.findViewById(R.id.btnNo);
            TextView txtView = (TextView) dialog.findViewById(R.id.txtWarning);
            txtView.setText("تصویر ارسالی که قصد حذف آن را دارید ،پس از تأیید شما برای دیگران قابل رؤیت نخواهد بود.");
            txtView.setTypeface(adapter.activity.typeface);
            btnYes.setText("مهم نیست");
            btnNo.setText("منصرف شدم");
            btnYes.setOnClickListener(new ImageDeleteClickListener(this,dialog,code,position,id));
            btnNo.setOnClickListener(new MyPhotoWithdrawCancelListener(this,dialog));
        }
    }
}
