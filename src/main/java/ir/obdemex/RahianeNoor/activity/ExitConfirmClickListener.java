/*
 * Handles the confirm button of a two-button dialog by starting CacheClearTask on the Home_General
 * activity with an empty argument array, then dismissing the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

import java.util.ArrayList;

class ExitConfirmClickListener implements View.OnClickListener {

    ExitConfirmClickListener(Home_General home,
                             TwoButtonDialog dialog) {
      this.homeActivity = home;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      // Starts CacheClearTask with no lists passed, then closes the confirm dialog.
      new CacheClearTask(
          homeActivity).execute(new ArrayList[]{});
      // The dialog is cancelled as soon as execute returns, without waiting for the task to
      // finish.
      dialog.cancel();
    }

    final Home_General homeActivity;

    final TwoButtonDialog dialog;

}
