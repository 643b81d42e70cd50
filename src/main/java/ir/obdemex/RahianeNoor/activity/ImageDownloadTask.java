/*
 * Downloads one full-size photo into G.finalDir while a cancellable wait dialog is shown.
 * onPreExecute runs first on the main thread and derives fileName, which doInBackground needs.
 * doInBackground only starts a FileDownloader and returns, so the end of the download is reported
 * through ImageProgressListener, not onPostExecute. The active flag is shared with that listener
 * and with the cancel button, and it decides whether the finished file is shown.
 */
package ir.obdemex.RahianeNoor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import ir.obdemex.RahianeNoor.R;
import ir.obdemex.RahianeNoor.dialog.UploadDialog;
import ir.obdemex.RahianeNoor.download.FileDownloader;
import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class ImageDownloadTask extends AsyncTask<ArrayList, Integer, String> {
    /**
     * Cleared by the cancel button or by the progress listener; once it is false, later progress
     * events do nothing.
     */
    boolean active = true;
    UploadDialog progressDialog;
    String url;
    String fileName;
    /**
     * Cleared only by the cancel button; nothing shown here reads it.
     */
    Boolean keepResult = true;
    final ViewPhotos viewPhotos;

    public ImageDownloadTask(ViewPhotos vp, String url) {
        this.viewPhotos = vp;
        this.url = url;
    }

    @Override
    protected String doInBackground(ArrayList... params) {
        // When the name would resolve outside the final directory, no download starts and the
        // dialog stays open until cancelled.
        if (!isInsideDir(String.valueOf(G.finalDir), fileName)) {
            return null;
        }
        ImageProgressListener progressListener = new ImageProgressListener(this);
        // each photo gets its own downloader: one tapped and cancelled before may still be downloading
        viewPhotos.photoDownloader = new FileDownloader();
        viewPhotos.photoDownloader.setUrl(url).setPath(G.finalDir + "/" + fileName).setListener(progressListener).start();
        return null;
    }

    /**
     * Same canonical-path test as in ArchiveCancelListener: true only for a path strictly below
     * dir.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir + "/").getCanonicalPath();
            String target = new File(dir + "/" + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The image URL prefix is stripped so the rest of the path names the local file; a URL
        // without that prefix keeps its whole text as the name.
        fileName = url.replace("http://www.photoserver.example/rahianeNoor/images/", "");
        progressDialog = new UploadDialog(viewPhotos);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        TextView txt = (TextView) progressDialog.findViewById(R.id.txt_uploadDialog);
        txt.setTypeface(viewPhotos.typeface);
        txt.setText("\u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f");
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_Cancel);
        btnCancel.setOnClickListener(new ImageCancelListener(this));

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

    }

}
