/*
 * Cancel button of the search load dialog: it clears the task's searching flag and closes the
 * task's dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class NoteSearchCancelListener implements View.OnClickListener {
        final SearchLoadTask task;

        NoteSearchCancelListener(SearchLoadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            task.searching = false;
            task.dialog.cancel();
        }
    }
