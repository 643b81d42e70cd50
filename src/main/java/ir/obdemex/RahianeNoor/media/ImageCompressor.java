package ir.obdemex.RahianeNoor.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import ir.obdemex.RahianeNoor.web.G;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageCompressor {

    private static String resultName = "";

    /**
     * Re-encodes G.imageDir/fileName as JPEG into G.compressDir under the same name. It returns
     * fileName whatever happens; after a failure G.compressDir holds no file of that name.
     */
    public static String compressImage(String fileName) {

        String filePath = G.imageDir + "/" + fileName;

        Bitmap bitmap = null;
        File file = new File(filePath);

        // A missing source file leaves bitmap null.
        if(file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
            }
            catch(OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                catch(OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
            }
        }

        // The source size picks the quality below: 300 KB gives 50, and exactly 1500 KB gives 20.
        float sizeInKB = file.length() / 1024.0f;
        Log.d("sizeinkb",String.valueOf(sizeInKB));

        resultName = fileName;
        File outFile = new File(G.compressDir + "/" + fileName);

        try {
            FileOutputStream out = new FileOutputStream(G.compressDir + "/" + fileName);

            // larger source files get a lower JPEG quality
            if(sizeInKB < 200)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            else if (sizeInKB >= 200 && sizeInKB < 800)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            else if (sizeInKB >= 800 && sizeInKB < 1500)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
            else if (sizeInKB >= 1500)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);

            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure, including compressing a null bitmap (a missing or undecodable source),
            // removes the output, so no empty or partial copy is uploaded.
            e.printStackTrace();
            outFile.delete();
        }

        return resultName;
    }
}
