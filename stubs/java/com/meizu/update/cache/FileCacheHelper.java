// Stand-in for the update SDK's download cache (com.meizu.update.cache.FileCacheHelper).
package com.meizu.update.cache;

import android.content.Context;

import java.io.File;

public class FileCacheHelper {

    public static File getPluginCacheDir(Context context, String packageName) {
        return new File(new File(context.getCacheDir(), "plugin_update"), packageName);
    }

    /** Deletes the files downloaded for the plugin. */
    public static void clearPluginCache(Context context, String packageName) {
        delete(getPluginCacheDir(context, packageName));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
