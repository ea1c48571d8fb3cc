/*
 * Rewrites each outgoing request before it is sent. It swaps three game API paths for their client
 * variants, adds general parameters to the query string or form body, and sets Accept-Language. A
 * null, 401 or 403 reply triggers one retry, with a freshly fetched account token written into the
 * URL's access_token parameter. A second such reply throws AuthFailureException. Each final
 * response is logged with the token masked.
 */
package com.meizu.flyme.gamecenter.net.client;

import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.net.RequestReady;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSource;

import timber.log.Timber;

public class OkhttpInterceptor implements Interceptor {

    /**
     * Last token fetched by retry and read by request when it patches the URL. Both sides hold the
     * static interceptorLock.
     */
    private String token = null;
    private static final byte[] interceptorLock = new byte[0];

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String url = original.url().toString();
        // Names of the query parameters already in the URL, handed to the general-parameter
        // builder.
        Set<String> extendedParam = original.url().queryParameterNames();
        String requestMethod = original.method().toUpperCase();
        Request.Builder requestBuilder = original.newBuilder();
        // The IMEI endpoint skips path rewriting and general parameters, but it still gets the
        // header and the auth retry.
        if(!isImeiRequest(url)){
            url = replaceUrl(url);
            // Only GET and POST get general parameters; other methods pass through with just the
            // path rewrite and the header. The joiner is & when a query string already exists and
            // ? otherwise.
            if("GET".equals(requestMethod)){
                if (url.contains("?")) {
                    url = url + "&" + RequestReady.from().getGeneral(extendedParam);
                } else {
                    url = url + "?" + RequestReady.from().getGeneral(extendedParam);
                }
            }else if("POST".equals(requestMethod)){
                RequestBody requestBody = original.body();
                // A form body is rebuilt field by field. The set of original field names goes to
                // postGeneral together with the builder, and postGeneral supplies the body that is
                // actually posted.
                if (requestBody instanceof FormBody) {
                    FormBody body = (FormBody) requestBody;
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    Set<String> originalSignRawParameters = new HashSet<>();
                    for (int i = 0; i < body.size(); i++) {
                        String key = body.encodedName(i);
                        String value = body.value(i);
                        formBodyBuilder.add(key, value);
                        originalSignRawParameters.add(key);
                    }
                    requestBuilder.post(RequestReady.from().postGeneral(formBodyBuilder, originalSignRawParameters));
                } else {
                    if (url.contains("?")) {
                        url = url + "&" + RequestReady.from().getGeneral(extendedParam);
                    } else {
                        url = url + "?" + RequestReady.from().getGeneral(extendedParam);
                    }
                }
            }
        }
        requestBuilder.url(url).header("Accept-Language",DeviceUtil.getLanguageLocal());

        Response response = chain.proceed(requestBuilder.build());
        if (hasOauthError(response)) {
            // The failed response is closed before the retry so that its connection is released.
            response.close();
            response = retry(url,requestBuilder,chain);
        }
        // This check also runs when no retry happened, and a successful first response passes
        // straight through it. That makes two attempts at most.
        if (hasOauthError(response)) {
            response.close();
            throw new AuthFailureException();//重试2次都是失败，说明需要重新登陆
        }
        logHttpRequestAndResponse(url,response);
        return response;
    }
    private String replaceUrl(String originUrl){
        //将游戏接口路径替换为“gamesclient”的路径
        if(originUrl.contains("/games/public/index")){
           return originUrl.replace("/games/public/index","/gamesclient/public/index");
        }else if(originUrl.contains("/games/public/server/layout")){
            return originUrl.replace("/games/public/server/layout","/gamesclient/public/server/layout");
        }else if(originUrl.contains("/games/public/search/index")){
            return originUrl.replace("/games/public/search/index","/gamesclient/public/search/index");
        }
        return originUrl;
    }
    private boolean hasOauthError(Response response) {
        return response == null
                || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                || response.code() == HttpURLConnection.HTTP_FORBIDDEN;
    }
    private Response  retry(String url, Request.Builder requestBuilder, Chain chain) throws IOException {
        synchronized (interceptorLock){
            token = MzAccountAuthHelper.getTokenSynchronize(BaseApplication.getContext(), true);
        }
        // The same builder is reused, so the headers and body of the first attempt carry over and
        // only the URL changes.
        return request(url,requestBuilder,chain);
    }
    private boolean isImeiRequest(String url){
        if(url.contains("/games/public/imei/get")){
            return true;
        }
        return false;
    }
    private Response request(String url, Request.Builder requestBuilder, Chain chain) throws IOException {
        // Replaces the text between access_token= and the next '&'. For example,
        // ?access_token=old&v=2 becomes ?access_token=NEW&v=2. The swap needs a later '&'; without
        // one, or without the parameter, the URL stays as it is.
        int tokenIndex = url.indexOf("access_token=");
        int beginIndex = tokenIndex+"access_token=".length();
        int endIndex= url.indexOf("&",beginIndex);
        // Both indexes are checked because a missing parameter still gives beginIndex 12, that is
        // -1 plus the 13-character name.
        if(tokenIndex>=0 && endIndex>=0){
            synchronized (interceptorLock){
                String oldToken = url.substring(beginIndex,endIndex);
                url = url.substring(0,beginIndex) + token + url.substring(endIndex);
            }
        }
        Request request = requestBuilder.url(url)
                .build();
        return chain.proceed(request);
    }
    private void logHttpRequestAndResponse(String url,Response response){
        if(response == null || url  == null){
            return;
        }
        // Keep the access token out of the log.
        String safeUrl = url.replaceAll("access_token=[^&]*", "access_token=***");
        try {
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This logging is not gated by a debug flag. It reads a clone, so the body stays
            // available to the caller.
            Timber.d("请求："+ safeUrl
                    +"\n结果："+source.buffer().clone().readString(Charset.forName("UTF-8")));
        } catch (IOException ignore) {

        }
    }
}
