package ir.obdemex.RahianeNoor.download;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs one Downloader transfer on a background thread, writing to path and reporting a percentage
 * after every chunk.
 */
class DownloadWorker implements Runnable{

    final Downloader downloader ;

    DownloadWorker(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try {

            // create connection
            URL url = new URL(downloader.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            // connect
            urlConnection.connect();

            // a separate request is made to read the content length
            // The total size comes from this second GET's entity length, cast to int, not from
            // urlConnection.
            HttpResponse res = new DefaultHttpClient().execute(new HttpGet(downloader.url));

            downloader.totalBytes = (int) res.getEntity().getContentLength();

            // The file at path is rewritten from byte zero below, so the count starts at zero
            // whether or not one is there.
            downloader.downloadedBytes = 0;

            downloader.output = new FileOutputStream(downloader.path);

            InputStream is = urlConnection.getInputStream();

            int size = 8192;
            byte[] buffer = new byte[size];
            int len1 = 0;

            downloader.progress = 0;
            while ((len1 = is.read(buffer)) > 0) {
                downloader.output.write(buffer, 0, len1);
                downloader.downloadedBytes += len1;
                // The float multiply comes first: 4096 of 16384 bytes gives 409600 / 16384 = 25.
                // Without a length from the server (-1) it stays 0 until the last byte.
                downloader.progress = downloader.totalBytes > 0
                        ? (int)(100.0f * downloader.downloadedBytes/downloader.totalBytes) : 0;
                // A null listener only skips notifications; the bytes are still written.
                if(downloader.listener!=null)
                    G.handler.post(new ProgressNotifier(this));
            }

            downloader.output.close();
            if(downloader.totalBytes <= 0 && downloader.listener!=null) {
                downloader.progress = 100;
                G.handler.post(new ProgressNotifier(this));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A transfer cut off leaves no part of the file for a later check to take as whole.
            new File(downloader.path).delete();
            // The listener is told of the failure as progress -1.
            downloader.progress = -1;
            if(downloader.listener!=null)
                G.handler.post(new ProgressNotifier(this));
        }
    }
}
