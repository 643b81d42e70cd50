/*
 * Compresses an image through ImageCompressor and posts the copy from G.compressDir as one
 * multipart part named "file". It returns the server's reply with its lines joined, or "" after
 * any exception.
 */
package ir.obdemex.RahianeNoor.media;

import ir.obdemex.RahianeNoor.web.G;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUploader {

    static DataOutputStream outputStream = null;
    /**
     * This is shared by all calls, and each upload overwrites it before returning.
     */
    private static String response = "";
    private Boolean persistent = true;

    /**
     * Joins the lines without their separators and returns "" if a read fails. It closes both the
     * reader and the stream either way.
     */
    private static String readResponse(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            return total.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses first, then sends the copy from G.compressDir. A failed upload returns "".
     */
    public static String upload(String sourceFileName) {
        String serverUrl = "http://www.files.example/content/test.php?action=upload";
        String boundary = "*****";

        // compressImage returns the name it was given, so this path points at the compressed copy.
        // If compression failed, no such file exists, the FileInputStream throws and the result is
        // "".
        sourceFileName = ImageCompressor.compressImage(sourceFileName);
        sourceFileName = G.compressDir + "/" + sourceFileName;

        try {
            FileInputStream fileInputStream = new FileInputStream(new File(sourceFileName));
            URL url = new URL(serverUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // This boundary must match the delimiter lines written below. Each delimiter is two
            // hyphens plus the boundary, and the closing one also ends with two hyphens.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(conn.getOutputStream());
            String twoHyphens = "--";
            String crlf = "\r\n";
            outputStream.writeBytes(twoHyphens + boundary + crlf);
            outputStream
                    .writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
                            + sourceFileName + "\"\r\n");
            outputStream.writeBytes(crlf);

            // create a buffer of maximum size
            int bytesAvailable = fileInputStream.available();
            // Chunks are at most 8 KB and take their size from available(). The loop ends once a
            // read returns 0 or -1.
            int maxBufferSize = 1024 * 8;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            // read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(crlf);
            // The boundary followed by two trailing hyphens marks the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

            // Opening the input stream sends the request and waits for the reply, so the returned
            // text is the server's answer to this upload.
            response = readResponse(conn.getInputStream());

            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }

        return response;
    }
    public ImageUploader setPersistent(Boolean persistent) {
        this.persistent = persistent;
        return this;
    }
}
