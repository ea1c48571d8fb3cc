/*
 * Implements the lookup transport with HttpURLConnection. It rewrites the URL through
 * ServerRedirectInterceptor and posts the parameters as a UTF-8 form body with the given headers.
 * It returns the status code, plus headers and body only for HTTP 200. An optional
 * SSLSocketFactory is applied to HTTPS connections only. The connection is disconnected before
 * returning, so the body is read fully into memory first.
 */
package com.meizu.gslb2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.meizu.flyme.gamecenter.net.client.ServerRedirectInterceptor;

class UrlExecutor implements ServerRequest.IExecutor {
    /**
     * May be null, in which case connections keep their default socket factory.
     */
    private SSLSocketFactory mSslSocketFactory;

    UrlExecutor(SSLSocketFactory sslSocketFactory) {
        mSslSocketFactory = sslSocketFactory;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and pairs are joined with &, e.g. {name=a b}
     * becomes name=a+b; pair order follows the map's iteration order.
     */
    private String getFormData(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append('&');
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append('=');
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private String getResponseBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        byte[] buffer = new byte[1024];
        try {
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Bytes are gathered in 1024-byte chunks and decoded once at the end, so a multi-byte
        // UTF-8 character split across two reads still decodes correctly.
        return new String(out.toByteArray(), "UTF-8");
    }

    @Override
    public ServerRequest.IStringResponse execute(String url, Map<String, String> params, Map<String, String> headers)
            throws IOException {
        URL requestUrl = new URL(ServerRedirectInterceptor.redirect(url));
        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
        if (mSslSocketFactory != null) {
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(mSslSocketFactory);
            }
        }
        conn.setRequestMethod("POST");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        try {
            // With no parameters nothing is written and output is never enabled, so the request
            // goes out without a body.
            if (params != null && params.size() > 0) {
                conn.setDoOutput(true);
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                try {
                    writer.write(getFormData(params));
                } finally {
                    // Closing the writer flushes the form body before getResponseCode waits for
                    // the reply.
                    writer.close();
                }
            }
            UrlResponse response = new UrlResponse();
            response.code = conn.getResponseCode();
            // For any other status, headers and body stay null, so getHeader and getBody both
            // return null.
            if (response.code == HttpURLConnection.HTTP_OK) {
                response.headers = conn.getHeaderFields();
                response.body = getResponseBody(conn);
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    class UrlResponse implements ServerRequest.IStringResponse {
        int code;
        Map<String, List<String>> headers;
        String body;

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getHeader(String key) {
            if (headers != null) {
                // Returns the first value of the first matching header; the status line's
                // null-named entry never matches because equalsIgnoreCase(null) is false.
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    // header names are case-insensitive
                    if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && entry.getValue().size() > 0) {
                        return entry.getValue().get(0);
                    }
                }
            }
            return null;
        }

        @Override
        public String getBody() {
            return body;
        }
    }
}
