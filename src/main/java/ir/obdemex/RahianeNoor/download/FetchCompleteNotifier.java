package ir.obdemex.RahianeNoor.download;

/**
 * Passes the finished task's url and path to the screen showing now (MediaDownloader.fetchListener),
 * not to the one set when the download began: the load tasks start downloads before their screen
 * opens.
 */
class FetchCompleteNotifier implements Runnable {
    final FetchTask task;

    FetchCompleteNotifier(FetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FetchListener listener = MediaDownloader.fetchListener;
        if(listener!=null)
            listener.onFileSaved(task.url,task.path);
    }
}
