/*
 * Each call runs one FetchTask on its own new thread, with no queue.
 */
package ir.obdemex.RahianeNoor.download;

public class FetchStarter {

    public static void fetch(final String url, final String path) {
        new Thread(new FetchTask(url, path)).start();
    }
}
