/*
 * Sends each request for a convertible host through a second OkHttpClient whose DNS returns the
 * converted address. It falls back to the original chain when that attempt is rejected or fails.
 * The IpInfo decides from the status code whether the converted response is kept. Conversion
 * outcomes are reported to the GslbManager's event listener.
 */
package com.meizu.gslb2.okhttp;

import com.meizu.gslb2.GslbManager;
import com.meizu.gslb2.IpInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GslbInterceptor implements Interceptor {
    private GslbManager mGslbManager;
    private GslbDns mDns;
    private OkHttpClient.Builder mBuilder;
    private OkHttpClient mGslbClient;
    public GslbInterceptor(GslbManager gslbManager, OkHttpClient.Builder builder) {
        mGslbManager = gslbManager;
        mDns = new GslbDns(gslbManager);
        // builder.dns returns the same builder, so mBuilder is the caller's builder, now carrying
        // GslbDns.
        mBuilder = builder.dns(mDns);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        IpInfo ipInfo = mDns.getIpInfo(host);
        if (ipInfo != null) {
            mGslbManager.eventListener().onAppConvertResult(host, ipInfo.getIp());
            Response response;
            //get new okhttp to remove this interceptor, otherwise it will into a dead loop,
            synchronized (mBuilder) {
                if (mGslbClient == null) {
                    // Removal mutates the shared builder, so clients built from it afterwards also
                    // lack this interceptor; the lock makes the second client get built once.
                    mBuilder.interceptors().remove(this);
                    mGslbClient = mBuilder.build();
                }
            }
            try {
                response = mGslbClient.newCall(chain.request()).execute();
                mGslbManager.eventListener().onAppIpResponseCode(chain.request().url().toString(),
                        ipInfo.getIp(), response.code());
                //if no need retry the original url, just return.
                if (ipInfo.onResponseCode(response.code())) {
                    return response;
                }
                response.close();
            }
            catch (Exception e) {
                mGslbManager.eventListener().onAppIpResponseException(chain.request().url().toString(),
                        ipInfo.getIp(), e);
                // 1000 stands in for the status of a failed attempt, after which the request falls
                // through to the original chain.
                ipInfo.onResponseCode(1000);
            }
        }
        else {
            mGslbManager.eventListener().onAppConvertResult(host, null);
        }
        return chain.proceed(request);
    }
}
