/*
 * Click handler that confirms a note withdrawal. With a live network it closes the prompt and
 * starts a DeleteNoteTask for the note. It then turns the row's send button back into a send
 * action by installing a SendDellClickListener, and sets the item's send state to 0. Without a
 * network it only shows a toast and leaves the prompt open.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

import java.util.ArrayList;

class MyNoteWithdrawListener implements View.OnClickListener {
    final DeleteDellClickListener parent;
    final TwoButtonDialog dialog;
    final int code;
    final int index;
    final int id;
    MyNoteWithdrawListener(DeleteDellClickListener parent, TwoButtonDialog dialog, int code, int index, int id) {
        this.parent = parent;
        this.dialog = dialog;
        this.code = code;
        this.index = index;
        this.id = id;
    }
    @Override
    public void onClick(View v) {
        // All three checks must pass; getActiveNetworkInfo returns null when no network is active,
        // so the null test has to come first.
        ConnectivityManager mConnectivity = (ConnectivityManager) parent.adapter.owner.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity.getActiveNetworkInfo() != null && mConnectivity.getActiveNetworkInfo().isAvailable() && mConnectivity.getActiveNetworkInfo().isConnected()) {
            dialog.cancel();
            DeleteNoteTask deleteNoteTask = new DeleteNoteTask(parent.adapter.owner, code, index, parent.position, id);
            deleteNoteTask.execute(new ArrayList[0]);
            parent.holder.sendButton.setText("ارسال شود");
            parent.holder.sendButton.setClickable(true);
            parent.holder.sendButton.setOnClickListener(new SendDellClickListener(parent.adapter, parent.holder, parent.item));
            parent.item.setSendState(0);

        }
        else {

            Toast.makeText(parent.adapter.owner, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();

        }
    }
}
