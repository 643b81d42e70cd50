package ir.obdemex.RahianeNoor.download;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background transfer for a FileDownloader. After every chunk it recomputes the percentage and
 * posts it to the listener.
 */
class FileDownloadWorker implements Runnable{

    final FileDownloader downloader;

    FileDownloadWorker(FileDownloader downloader) {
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

            // This is the Content-Length header of this same connection, or -1 when the server
            // sends none.
            downloader.totalBytes = urlConnection.getContentLength();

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
                // 8192 of 32768 bytes gives 819200 / 32768 = 25. Without a Content-Length it stays 0
                // until the last byte.
                downloader.progress = downloader.totalBytes > 0
                        ? (int)(100.0f * downloader.downloadedBytes/downloader.totalBytes) : 0;
                if(downloader.listener!=null)
                    G.handler.post(new FileProgressNotifier(this));
            }

            downloader.output.close();
            if(downloader.totalBytes <= 0 && downloader.listener!=null) {
                downloader.progress = 100;
                G.handler.post(new FileProgressNotifier(this));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A transfer cut off leaves no part of the file for a later tap to take as whole.
            new File(downloader.path).delete();
            // The listener is told of the failure as progress -1.
            downloader.progress = -1;
            if(downloader.listener!=null)
                G.handler.post(new FileProgressNotifier(this));
        }
    }
}
