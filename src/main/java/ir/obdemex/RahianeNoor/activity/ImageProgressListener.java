package ir.obdemex.RahianeNoor.activity;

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
        if (progress >= 100) {
            if (task.active) {
                File file = new File(G.finalDir + "/" + task.fileName);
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
