package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.ConfirmDialog;

import java.util.ArrayList;

class SyncConfirmClickListener implements View.OnClickListener {

    SyncConfirmClickListener(Home_General home,
                             ConfirmDialog dialog) {
      this.homeActivity = home;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      // Starts the sync with no lists passed, then closes the confirm dialog.
      new SyncTask(
          homeActivity).execute(new ArrayList[]{});
      dialog.cancel();
    }

    final Home_General homeActivity;

    final ConfirmDialog dialog;

}
