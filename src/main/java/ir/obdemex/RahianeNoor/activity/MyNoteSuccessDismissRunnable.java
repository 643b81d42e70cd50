/*
 * Runnable that closes an insert task's success dialog; the isShowing check makes it do nothing if
 * the dialog was already closed some other way.
 */
package ir.obdemex.RahianeNoor.activity;

import ir.obdemex.RahianeNoor.dialog.SuccessDialog;

final class MyNoteSuccessDismissRunnable implements Runnable {
    final SuccessDialog dialog;
    final InsertNoteTask task;
    MyNoteSuccessDismissRunnable(InsertNoteTask task,SuccessDialog dialog) {
        this.task=task;
        this.dialog=dialog;
    }
    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
