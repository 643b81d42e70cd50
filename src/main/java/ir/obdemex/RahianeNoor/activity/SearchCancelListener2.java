package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class SearchCancelListener2 implements View.OnClickListener {
        final SearchLoadTask task;

        SearchCancelListener2(SearchLoadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            task.searching = false;
            task.dialog.cancel();
        }
    }
