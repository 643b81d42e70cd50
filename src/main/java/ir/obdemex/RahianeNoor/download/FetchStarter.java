package ir.obdemex.RahianeNoor.download;

/**
 * Each call runs one FetchTask on its own thread and returns immediately.
 */
public class FetchStarter {

    public static void fetch(final String url, final String path, final FetchListener listener) {
        new Thread(new FetchTask(url, path, listener)).start();
    }
}
