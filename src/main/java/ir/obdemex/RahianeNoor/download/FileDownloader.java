/*
 * Holds the url, path and listener set through the chained setters, then start() passes itself to
 * a FileDownloadWorker on a new thread. That worker writes totalBytes, downloadedBytes, output and
 * progress, which FileProgressNotifier reads on the handler's thread.
 */
package ir.obdemex.RahianeNoor.download;

import java.io.FileOutputStream;

public class FileDownloader {

    String url,path;
    int downloadedBytes = 0;
    int totalBytes ;
    FileOutputStream output ;
    ProgressListener listener ;
    int progress  = 0;
    private Boolean active = true ;

    /**
     * Set url and path before this call, since the worker reads them when its thread runs.
     */
    public FileDownloader start() {
        new Thread(new FileDownloadWorker(this)).start();
        return this;
    }

    public FileDownloader setListener(ProgressListener listener) {
        this.listener = listener ;
        return this ;
    }

    public FileDownloader setUrl(String url) {
        this.url = url ;
        return this ;
    }

    public FileDownloader setPath(String path) {
        this.path = path ;
        return this;
    }
}
