package ir.obdemex.RahianeNoor.activity;

import android.view.View;

class ArchiveCancelListener2 implements View.OnClickListener {
            final ArchiveLoadTask task;

            ArchiveCancelListener2(ArchiveLoadTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.owner.flag = false;
                task.owner.dateTask.cancel();
            }
        }
