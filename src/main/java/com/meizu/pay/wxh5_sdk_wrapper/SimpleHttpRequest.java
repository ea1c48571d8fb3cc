/*
 * Performs one blocking HTTP request and returns the response body as a string. Callers configure
 * it builder-style with addHeaders and setUseGetMethod, then call execute. execute opens the
 * connection in doRequestSync, reads the body only on status 200, and disconnects. Parameters in
 * mParams are form-encoded as UTF-8 and either appended as a query string for GET or written as
 * the POST body; with no parameters the request is a plain GET. Errors are printed and turned into
 * an empty result rather than thrown.
 */
package com.meizu.pay.wxh5_sdk_wrapper;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SimpleHttpRequest {
    private String mUrl;
    private Map<String, String> mParams;
    /**
     * False by default, so a request with parameters goes out as POST unless setUseGetMethod is
     * called.
     */
    private boolean mUseGetMethod = false;
    private Map<String, String> mRequestHeaders;
    private int mResponseCode;
    private static final int RESPONSE_CODE_OK = 200;

    SimpleHttpRequest(String url) {
        this.mUrl = url;
    }

    /**
     * Headers accumulate across calls. A later value for an existing name replaces the earlier
     * one, and null or empty maps are ignored.
     */
    SimpleHttpRequest addHeaders(Map<String, String> headers) {
        if(headers != null && headers.size() > 0) {
            if (this.mRequestHeaders == null) {
                this.mRequestHeaders = new HashMap();
            }

            Iterator iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                this.mRequestHeaders.put((String)entry.getKey(), (String)entry.getValue());
            }
        }

        return this;
    }

    /**
     * Blocks on network I/O. Returns "" when the connection could not be opened, the status is not
     * 200, or an exception is thrown before reading.
     */
    String execute() {
        String result = "";
        HttpURLConnection connection = this.doRequestSync(this.mUrl);

        try {
            InputStream inputStream = this.getInputStream(connection);
            if(inputStream != null) {
                try {
                    result = this.parseToString(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disconnect runs after any caught failure, so the connection is released even when the
        // body was not read.
        if(connection != null) {
            connection.disconnect();
        }

        return result;
    }

    private HttpURLConnection doRequestSync(String url) {
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            String parameters;
            // For GET the encoded pairs become the query string, so {a="x y"} gives url?a=x+y. The
            // assignment inside the condition runs only when the earlier checks pass.
            if (this.mUseGetMethod && mParams != null && mParams.size() > 0 && !TextUtils.isEmpty(parameters = getEncodeParametersStr("UTF-8"))) {
                url = url + "?" + parameters;
            }

            // openConnection does not contact the server. The request is sent when the body is
            // written or, for GET, when getResponseCode is called in getInputStream.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            byte[] bytes = null;
            if (!this.mUseGetMethod && mParams != null && mParams.size() > 0) {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // Headers must be set before getOutputStream, which commits the request.
                setConnectionHeaders(connection);
                outputStream = connection.getOutputStream();
                bytes = this.encodeParameters("UTF-8");
                outputStream.write(bytes);
                outputStream.flush();
            } else {
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                setConnectionHeaders(connection);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // May be null if opening failed, or a partly configured connection if a later step threw.
        // execute handles both.
        return connection;
    }

    private String getEncodeParametersStr(String encoding) {
        StringBuilder builder = new StringBuilder();
        try {
            if (mParams != null && mParams.size() > 0) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    builder.append(URLEncoder.encode(entry.getKey(), encoding));
                    builder.append('=');
                    builder.append(URLEncoder.encode(entry.getValue(), encoding));
                    builder.append('&');
                }
                // Drops the trailing '&' added after the last pair. An empty map skips this step,
                // so the result is "".
                builder.deleteCharAt(builder.length() - 1);
            }

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
        return builder.toString();
    }

    private byte[] encodeParameters(String encode) {
        String parameters = getEncodeParametersStr(encode);
        byte[] bytes = null;

        try {
            bytes = parameters.toString().getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(new StringBuilder().append("Encoding not supported: ").append(encode).toString(), e);
        }

        return bytes;
    }

    private void setConnectionHeaders(HttpURLConnection connection) {
        if(mRequestHeaders != null && mRequestHeaders.size() > 0) {
            Iterator iterator = this.mRequestHeaders.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
            }
        }

    }

    private String parseToString(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        // Decodes with the platform default charset, which is separate from the UTF-8 used for the
        // request.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buf = new char[1024];

        try {
            int len;
            // Reads 1024-char chunks until the end of the stream. An IOException partway through
            // keeps the text read so far.
            for (len = bufferedReader.read(buf, 0, buf.length); len != -1; len = bufferedReader.read(buf, 0, buf.length)) {
                builder.append(buf, 0, len);
            }
        } catch (IOException readException) {
            readException.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }

        }

        return builder.toString();
    }

    private InputStream getInputStream(HttpURLConnection connection) throws IOException {
        if(connection != null) {
            // getResponseCode sends the request if needed and blocks for the status. Any other
            // status, such as 404, yields null and so an empty result.
            this.mResponseCode = connection.getResponseCode();
            if(this.mResponseCode == HttpURLConnection.HTTP_OK) {
                return connection.getInputStream();
            }
        }

        return null;
    }

    /**
     * Moves the parameters into the query string. No setter switches back.
     */
    public SimpleHttpRequest setUseGetMethod() {
        mUseGetMethod = true;
        return this;
    }
}
