/*
 * Cancel button of the archive wait dialog: it clears the owner's showLoadResult flag and closes
 * dateWaitDialog.
 */
package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class NoteArchiveLoadCancelListener implements View.OnClickListener {
            final ArchiveLoadTask task;

            NoteArchiveLoadCancelListener(ArchiveLoadTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.owner.showLoadResult = false;
                task.owner.dateWaitDialog.cancel();
            }
        }
