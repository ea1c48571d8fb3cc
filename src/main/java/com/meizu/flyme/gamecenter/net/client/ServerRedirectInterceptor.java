package com.meizu.flyme.gamecenter.net.client;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * When the system property "gamecenter.server" holds a host:port (a local stand-in server), every
 * request goes there over plain HTTP with its path and query unchanged and its own host name in
 * the Host header. Without the property requests go where their URLs say.
 */
public class ServerRedirectInterceptor implements Interceptor {
    public static final String PROPERTY = "gamecenter.server";

    public static OkHttpClient.Builder install(OkHttpClient.Builder builder) {
        builder.addInterceptor(new ServerRedirectInterceptor());
        return builder;
    }

    private static HttpUrl server() {
        String server = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(server)) return null;
        return HttpUrl.parse("http://" + server + "/");
    }

    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl server = server();
        if (server == null || url == null) return url;
        return url.newBuilder().scheme("http").host(server.host()).port(server.port()).build();
    }

    public static String redirect(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : redirect(parsed).toString();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl target = redirect(url);
        if (target == url) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(target)
                .header("Host", url.host())
                .build());
    }
}
