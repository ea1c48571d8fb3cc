// Stand-in for the update SDK's logger (com.meizu.update.util.Loger): logcat plus a small log file in the app's files.
package com.meizu.update.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Loger {
    private static final String TAG = "MzUpdate";
    private static final String PLUGIN_TAG = "MzUpdatePlugin";

    public static void pluginE(String message) {
        Log.e(PLUGIN_TAG, message);
    }

    public static void pluginW(String message) {
        Log.w(PLUGIN_TAG, message);
    }

    public static void writeFileLog(Context context, String message) {
        Log.i(TAG, message);
        append(context, "update.log", message);
    }

    public static void writePluginFileLog(Context context, String message) {
        Log.i(PLUGIN_TAG, message);
        append(context, "update_plugin.log", message);
    }

    private static synchronized void append(Context context, String name, String message) {
        File file = new File(context.getFilesDir(), name);
        try (FileWriter writer = new FileWriter(file, file.length() < 256 * 1024)) {
            writer.write(System.currentTimeMillis() + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
