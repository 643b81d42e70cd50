/*
 * Runs on G.handler and reads progress when it runs, not when it was posted, so it may show a
 * later value.
 */
package ir.obdemex.RahianeNoor.download;

class FileProgressNotifier implements Runnable{
    final FileDownloadWorker worker;

    FileProgressNotifier(FileDownloadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.downloader.listener.onProgress(worker.downloader.progress);
    }
}
