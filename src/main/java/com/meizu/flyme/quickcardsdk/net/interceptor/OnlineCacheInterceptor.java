/*
 * Overrides the caching headers on responses fetched while the network is up, so the HTTP cache
 * may reuse them for two minutes; offline requests pass through unchanged.
 */
package com.meizu.flyme.quickcardsdk.net.interceptor;

import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在有网络的时候读缓存，超时为2分钟
 */

public class OnlineCacheInterceptor implements Interceptor {
	
	private static final int ONLINE_MAX_SECONDS_AGE = 2*60;//缓存超时时间

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		boolean netState = NetWorkUtil.isNetworkAvailable();
		if (netState) {
			Response originalResponse = chain.proceed(request);
			String cacheControl = "public, max-age=" + ONLINE_MAX_SECONDS_AGE;
			return originalResponse.newBuilder()
					.removeHeader("Pragma")
					.header("Cache-Control", cacheControl)
					.build();
		}else{
			Response originalResponse = chain.proceed(request);
			return originalResponse;
		}
	}

}
