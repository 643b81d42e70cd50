/*
 * Click handler that closes the TwoButtonDialog it was built with by cancelling it; it also keeps
 * a Home_General reference alongside the dialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

import ir.obdemex.RahianeNoor.dialog.TwoButtonDialog;

class DialogCancelClickListener implements View.OnClickListener {

    DialogCancelClickListener(Home_General home,
                              TwoButtonDialog dialog) {
      this.homeActivity = home;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      dialog.cancel();
    }

    final Home_General homeActivity;

    final TwoButtonDialog dialog;
  }
