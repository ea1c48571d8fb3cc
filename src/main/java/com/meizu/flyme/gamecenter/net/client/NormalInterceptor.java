/*
 * Adds an Accept-Language header taken from the device locale to each outgoing request and
 * forwards it down the chain. In debug builds it then logs the request URL with the response body,
 * and returns the response unchanged.
 */
package com.meizu.flyme.gamecenter.net.client;

import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

import timber.log.Timber;

public class NormalInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request newRequest = originalRequest
                .newBuilder()
                .header("Accept-Language",DeviceUtil.getLanguageLocal())
                .build();
        // The URL comes from the original request, which matches what is sent because only a
        // header differs.
        String url = originalRequest.url().toString();

        Response response = chain.proceed(newRequest);
        if (Constants.DEBUG) {
            logHttpRequestAndResponse(url,response);
        }

        return response;
    }

    private void logHttpRequestAndResponse(String url,Response response){
        if(response == null || url  == null){
            return;
        }
        try {
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // Reading from a clone leaves the buffered body unread, so the caller still receives
            // the full body. An IOException only skips the log line.
            Timber.d("请求："+ url
                    +"\n结果："+source.buffer().clone().readString(Charset.forName("UTF-8")));
        } catch (IOException ignore) {

        }
    }
}
