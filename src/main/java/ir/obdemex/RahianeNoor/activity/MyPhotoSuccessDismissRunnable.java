/*
 * Runnable that closes an upload task's success dialog if it is still showing, so running it after
 * the user has closed the dialog has no effect.
 */
package ir.obdemex.RahianeNoor.activity;

class MyPhotoSuccessDismissRunnable implements Runnable {
    final ImageUploadTask task;
    final ir.obdemex.RahianeNoor.dialog.SuccessDialog dialog;

    MyPhotoSuccessDismissRunnable(ImageUploadTask task, ir.obdemex.RahianeNoor.dialog.SuccessDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
