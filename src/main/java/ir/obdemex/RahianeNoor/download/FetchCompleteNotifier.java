package ir.obdemex.RahianeNoor.download;

/**
 * Passes the finished task's url and path to its listener. The listener was checked for null
 * before posting.
 */
class FetchCompleteNotifier implements Runnable {
    final FetchTask task;

    FetchCompleteNotifier(FetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onFileSaved(task.url,task.path);
    }
}
