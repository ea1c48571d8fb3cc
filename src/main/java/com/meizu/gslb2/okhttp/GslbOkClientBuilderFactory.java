package com.meizu.gslb2.okhttp;

import com.meizu.flyme.gamecenter.net.client.ServerRedirectInterceptor;
import com.meizu.gslb2.GslbManager;

import okhttp3.OkHttpClient;

public class GslbOkClientBuilderFactory {
    private GslbOkClientBuilderFactory() {
    }

    public static OkHttpClient.Builder newBuilder(GslbManager gslbManager) {
        return newBuilder(gslbManager, new OkHttpClient.Builder());
    }

    public static OkHttpClient.Builder newBuilder(GslbManager gslbManager, OkHttpClient.Builder builder) {
        if (gslbManager.sslSocketFactory() != null) {
            builder.sslSocketFactory(gslbManager.sslSocketFactory());
        }
        builder.addInterceptor(new GslbInterceptor(gslbManager, builder));
        ServerRedirectInterceptor.install(builder);
        return builder;
    }
}
