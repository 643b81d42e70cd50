/*
 * Holds the url, path and listener set through the chained setters, then start() hands itself to a
 * DownloadWorker on a new thread. That worker fills totalBytes, downloadedBytes, output and
 * progress, which ProgressNotifier reads on the handler's thread.
 */
package ir.obdemex.RahianeNoor.download;

import java.io.FileOutputStream;

public class Downloader {

    String url,path;
    int downloadedBytes = 0;
    int totalBytes ;
    FileOutputStream output ;
    ProgressListener listener ;
    int progress  = 0;
    private Boolean active = true ;

    /**
     * Set url and path before calling this, since the worker reads them once its thread runs.
     */
    public Downloader start() {
        new Thread(new DownloadWorker(this)).start();
        return this;
    }

    public Downloader setListener(ProgressListener listener) {
        this.listener = listener ;
        return this ;
    }

    public Downloader setUrl(String url) {
        this.url = url ;
        return this ;
    }

    public Downloader setPath(String path) {
        this.path = path ;
        return this;
    }
}
