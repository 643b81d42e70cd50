/*
 * Starts a background fetch for a url unless it is already requested or its file already exists.
 * URLs containing "images" are saved under G.imageDir and all others under G.tempDir, each named
 * by what is left after the server prefix is removed.
 */
package ir.obdemex.RahianeNoor.download;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;

public class MediaDownloader {

    /**
     * FetchCompleteNotifier reads this when a fetch finishes; while it is null, results go
     * unreported.
     */
    public static FetchListener fetchListener;

    public static void download(String url) {

        // A URL already in G.requestedUrls is skipped.
        if(!G.requestedUrls.contains(url)) {

            String fileName = "";

            if(url.contains("images")) {
                fileName = url.replace("http://www.photoserver.example/rahianeNoor/images/","");

                if(new File(G.imageDir + "/" + fileName).exists() == false) {
                    // The url is marked before the thread starts, so a repeat call made while the
                    // fetch is still running is skipped.
                    G.requestedUrls.add(url);
                    FetchStarter.fetch(url, G.imageDir + "/" + fileName);
                }
            }
            else {
                fileName = url.replace("http://www.photoserver.example/rahianeNoor/thumbnail/","");

                if(new File(G.tempDir + "/" + fileName).exists() == false) {
                    G.requestedUrls.add(url);
                    FetchStarter.fetch(url, G.tempDir + "/" +fileName);
                }
            }
        }
    }
}
