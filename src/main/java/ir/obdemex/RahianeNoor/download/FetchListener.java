/*
 * Called on the handler's thread with a fetched file's url and saved path.
 */
package ir.obdemex.RahianeNoor.download;

public interface FetchListener {
    void onFileSaved(String url, String path);
}
