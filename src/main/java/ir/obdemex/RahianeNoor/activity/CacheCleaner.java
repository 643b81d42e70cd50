/*
 * Empties the app's cache directory depth-first, deleting every file and subdirectory inside it
 * while leaving the cache directory itself in place.
 */
package ir.obdemex.RahianeNoor.activity;

import android.content.Context;

import java.io.File;

public class CacheCleaner {
    final MyProfile profile;

    public CacheCleaner(MyProfile profile) {
        this.profile = profile;
    }

    public void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        deleteRecursive(cacheDir, false);
    }

    /**
     * Children are always deleted with deleteSelf true, so only the top directory can remain. A
     * null listFiles result skips the children, and the directory itself is still deleted if
     * deleteSelf is set.
     */
    public void deleteRecursive(File file, boolean deleteSelf) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, true);
                }
            }
            if (deleteSelf) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }
}
