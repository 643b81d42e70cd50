/*
 * Sends one unsent note when its row's send button is pressed. It first checks for an active,
 * connected network. It then finds the note by matching the button's name tag in the owner's
 * titles list and stores the id at that position in the parallel ids list as sendingNoteId. If a
 * user id is set, it starts InsertNoteTask and marks the row and the item as sent straight away;
 * without a network or a profile it only shows a toast.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ir.obdemex.RahianeNoor.model.Item;

import java.util.ArrayList;

class SendDellClickListener implements View.OnClickListener {
    final DellListAdapter adapter;
    final DellViewHolder holder;
    final Item item;

    SendDellClickListener(DellListAdapter adapter, DellViewHolder holder, Item item) {
        this.adapter=adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        ConnectivityManager mConnectivity = (ConnectivityManager) adapter.owner.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first because getActiveNetworkInfo returns null when there is no
        // active network.
        if (mConnectivity.getActiveNetworkInfo() != null && mConnectivity.getActiveNetworkInfo().isAvailable() && mConnectivity.getActiveNetworkInfo().isConnected()) {
            adapter.owner.label = ((Button) view).getTag().toString();
            // The lookup goes by text, so two notes with the same title both resolve to the first
            // match's index.
            int position =  adapter.owner.titles.indexOf(adapter.owner.label);
            adapter.owner.sendingNoteId = (Integer) adapter.owner.ids.get(position);
            // A userId of 0 means no profile has been saved, and label and sendingNoteId are
            // already set before this check.
            if ( adapter.owner.userId == 0)
            {
                Toast.makeText( adapter.owner, "لطفا ابتدا مشخصات خود را در بخش پروفایل من ثبت کنید", Toast.LENGTH_SHORT).show();
            }
            else {
                InsertNoteTask task = new InsertNoteTask( adapter.owner, adapter.owner.label, position);
                Log.d("position1", String.valueOf(position));
                // The row and the item change as soon as the task starts, not when it finishes;
                // setting send state 2 makes later getView calls keep the sent label.
                task.execute(new ArrayList[0]);

                //setting row's Text to "sent"
                holder.sendButton.setText("ارسال شده است");
                holder.sendButton.setTypeface( adapter.owner.typeface);
                //disabling button
                holder.sendButton.setClickable(false);
                //mark the item as sent
                item.setSendState(2);
            }

        }
        else {

            Toast.makeText(adapter.owner, "دسترسی به اینترنت وجود ندارد", Toast.LENGTH_SHORT).show();

        }
    }
}
