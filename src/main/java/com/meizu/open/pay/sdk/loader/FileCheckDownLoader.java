package com.meizu.open.pay.sdk.loader;

import android.text.TextUtils;

import com.meizu.open.pay.sdk.charge.ChargeLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on the calling thread when it changed since lastModify (HTTP
 * If-Modified-Since); the watcher gets the file, the server's Last-Modified and the status.
 */
public class FileCheckDownLoader {
    private static final String TAG = "FileCheckDownLoader";

    public interface DownLoaderResponseWatcher {
        void onFileDownloaded(File result, String lastModify, int statusCode);
    }

    public void execDownload(String url, String lastModify, String path, DownLoaderResponseWatcher watcher) {
        HttpURLConnection connection = null;
        File result = null;
        String modify = null;
        int statusCode = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!TextUtils.isEmpty(lastModify)) {
                connection.setRequestProperty("If-Modified-Since", lastModify);
            }
            statusCode = connection.getResponseCode();
            modify = connection.getHeaderField("Last-Modified");
            if (statusCode == HttpURLConnection.HTTP_OK) {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                result = file;
            }
        } catch (Exception e) {
            ChargeLoger.e(TAG, "download " + url + " error: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        watcher.onFileDownloaded(result, modify, statusCode);
    }
}
