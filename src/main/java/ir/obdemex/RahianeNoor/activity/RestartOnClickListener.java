/*
 * Handles the cancel button of InsertNoteTask's wait dialog. It closes the dialog, marks the task
 * as cancelled, and replaces MyDellNeveshte with a fresh instance.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Intent;
import android.view.View;

final class RestartOnClickListener implements View.OnClickListener {
    final InsertNoteTask task;
    RestartOnClickListener(InsertNoteTask task) {
        this.task=task;
    }
    @Override
    public void onClick(View v) {
        task.progressDialog.cancel();
        Intent goingIntent = new Intent(task.activity, MyDellNeveshte.class);
        // insertNote checks cancelled only before posting, so a request already under way still
        // completes. The flag then makes showResult skip the success dialog.
        task.cancelled = true;
        goingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        task.activity.startActivity(goingIntent);
        task.activity.finish();
    }
}
