/*
 * Adapts the owner's list of Item notes to rows that show the note text, a send button and a
 * delete button. getView reuses row views through a DellViewHolder kept as the view's tag. On
 * every bind it writes the button tags (note name for send, id for delete) and sets the send
 * button's label and clickability from the item's send state. It also attaches fresh click
 * listeners that carry this adapter, the holder and the item.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.model.Item;

import java.util.List;

class DellListAdapter extends ArrayAdapter<Item> {
    Context context;
    List items;
    MyDellNeveshte owner;

    public DellListAdapter(MyDellNeveshte owner, Context context, int resourceId, List items) {
        super(context, resourceId, items);
        this.owner=owner;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DellViewHolder holder = null;
        Item item = getItem(position);
        // inflate the layout for each list row
        //view holder logic getTag() and setTag()
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating the row and calling findViewById happen only for a new row, and a recycled
        // view brings its holder back through getTag, so each typeface is set once per row view.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_mydell_list, null);
            holder = new DellViewHolder(this);
            //get everything from a row
            holder.text = (TextView) convertView.findViewById(R.id.txt_myDell);
            holder.text.setTypeface(owner.typeface);

            holder.sendButton = (Button) convertView.findViewById(R.id.btn_sendDell);
            holder.sendButton.setTypeface(owner.typeface);

            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_deleteDell);
            holder.deleteButton.setTypeface(owner.typeface);

            convertView.setTag(holder);
        } else {
            //view is reused
            holder = (DellViewHolder) convertView.getTag();
        }

        // Tags and listeners are rewritten on every bind because a recycled row may have shown
        // another item; SendDellClickListener reads the name tag and DeleteDellClickListener reads
        // the id tag.
        holder.sendButton.setTag(item.getName());
        holder.deleteButton.setTag(item.getId());

        // set row's text to the note's text
        holder.deleteButton.setText("حذف");
        holder.text.setText(item.getName());

        // State 0 (unsent) gets a clickable button with a send listener, state 1 shows the item's
        // code and state 2 shows it as sent; rows in states 1 and 2 get no new listener, so
        // setClickable(false) is what keeps a recycled row's earlier send listener from firing.
        if (item.getSendState() == 0) {
            holder.sendButton.setText("ارسال شود");
            holder.sendButton.setClickable(true);
            holder.sendButton.setOnClickListener(new SendDellClickListener(this,holder,item));

        } else if (item.getSendState() == 1) {
            holder.sendButton.setText("کد دلنوشته: " + item.getCode());
            holder.sendButton.setClickable(false);
        } else if (item.getSendState() == 2) {
            holder.sendButton.setText("ارسال شده است");
            holder.sendButton.setClickable(false);
        }
        //show dialogue to make sure user wants to delete this note
        holder.deleteButton.setOnClickListener(new DeleteDellClickListener(this,position,holder,item));
        return convertView;
    }


}
