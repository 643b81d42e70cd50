/*
 * Downloads url to path on a background thread, writing over any file already there, then posts
 * FetchCompleteNotifier to G.handler. On an I/O failure it removes both the file and the url's
 * entry in G.requestedUrls.
 */
package ir.obdemex.RahianeNoor.download;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class FetchTask implements Runnable{
    final String url;
    final String path;

    FetchTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.connect();

            // Removing an existing file first means the saved bytes come only from this response.
            File file = new File(path);
            if(file.exists()) {
                file.delete();
            }

            FileOutputStream output =  new FileOutputStream(path);

            InputStream is = conn.getInputStream();

            int size = 8192;
            byte[] buffer = new byte[size];
            int len1 = 0;

            while((len1=is.read(buffer)) > 0) {
                output.write(buffer, 0, len1);
            }

            // This is reached only after the whole body has been read, so a read error never
            // reports the file as saved.
            G.handler.post(new FetchCompleteNotifier(this));

            output.close();

        }

        catch (MalformedURLException e) {
            // A malformed url keeps its entry in G.requestedUrls, so later download calls for it
            // are still skipped.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // No partial file stays and the url is no longer marked, so the next
            // MediaDownloader.download of it fetches it again.
            new File(path).delete();
            G.requestedUrls.remove(url);
        }
    }
}
