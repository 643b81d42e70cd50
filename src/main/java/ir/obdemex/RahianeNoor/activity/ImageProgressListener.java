/*
 * Receives download progress for ImageDownloadTask. A negative value counts as failure and closes
 * the dialog with an error toast; 100 or more shows the saved file if it exists. Each branch
 * clears task.active, so only the first final event acts.
 */
package ir.obdemex.RahianeNoor.activity;

import android.widget.Toast;

import ir.obdemex.RahianeNoor.download.ProgressListener;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

class ImageProgressListener implements ProgressListener {
    final ImageDownloadTask task;

    ImageProgressListener(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int progress) {
        if (progress < 0 && task.active) {
            task.progressDialog.cancel();
            task.active = false;
            Toast.makeText(task.viewPhotos, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
        }
        if (progress >= 100) {
            if (task.active) {
                File file = new File(G.finalDir + "/" + task.fileName);
                // If the file is missing at 100, the dialog stays open and active stays true.
                if (file.exists()) {
                    if (task.active) {
                        task.progressDialog.cancel();
                        task.active = false;
                        task.viewPhotos.showPhoto(file);

                    }
                }
            }
        }
    }
}
