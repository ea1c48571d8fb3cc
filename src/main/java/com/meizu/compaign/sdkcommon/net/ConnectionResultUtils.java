/*
 * Reads an HTTP response body as text and copies a stream into a file. getResultString takes the
 * error stream when there is one, so an error body is returned rather than read through
 * getInputStream. It rebuilds the body line by line, ending each line with a newline.
 */
package com.meizu.compaign.sdkcommon.net;

import android.util.Log;

import com.meizu.compaign.sdkcommon.utils.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ConnectionResultUtils {

    public static String getResultString(HttpURLConnection connection) throws IOException {
        InputStream is = null;
        is = connection.getErrorStream();
        if(is == null) is = connection.getInputStream();

        // The reader uses the platform default charset, and an empty body yields an empty string.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        StringBuilder sb=new StringBuilder();
        while((line=br.readLine())!=null){
            sb.append(line).append("\n");
        }
        String result=sb.toString();
        Log.e("ConnectionResultUtils", connection.getURL().toString() + ">>" + result);
        return result;
    }

    public static File getResultFile(InputStream is,File file) throws IOException {
        // Returns the file only when IOUtil.readWriteStream reports success, otherwise null.
        return IOUtil.readWriteStream(is,new FileOutputStream(file))?file:null;
    }
}
