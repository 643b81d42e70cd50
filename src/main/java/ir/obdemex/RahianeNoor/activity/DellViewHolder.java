/*
 * Holds one row's text view and its two buttons, so getView can rebind a recycled row without
 * calling findViewById again.
 */
package ir.obdemex.RahianeNoor.activity;

import android.widget.Button;
import android.widget.TextView;

class DellViewHolder {
    final DellListAdapter adapter;
    TextView text;
    Button sendButton, deleteButton;


    DellViewHolder(DellListAdapter adapter){
        this.adapter = adapter;
    }
}
