/*
 * Serves responses from the HTTP cache when the device reports no network, and passes requests
 * through untouched when it does.
 */
package com.meizu.flyme.quickcardsdk.net.interceptor;

import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCacheInterceptor implements Interceptor {
	/**
	 * Thirty days in seconds: 60*60*24*30 = 2,592,000, used as the max-stale allowance on offline
	 * responses.
	 */
	public static final int OFFLINE_MAX_SECONDS_AGE = 60*60*24*30;//缓存超时时间

	@Override
	public Response intercept(Chain chain) throws IOException {
		// 无网络读Headers的集合
		boolean netState = NetWorkUtil.isNetworkAvailable();
		Request originalRequest = chain.request();
		if (!netState) {
			Request request = originalRequest.newBuilder()
					.cacheControl(CacheControl.FORCE_CACHE)//强制查询缓存，若没有则失败
					.build();

			Response originalResponse = chain.proceed(request);

			return originalResponse.newBuilder()
					.header("Cache-Control", "public, only-if-cached, max-stale=" + OFFLINE_MAX_SECONDS_AGE)
					.removeHeader("Pragma")
					.build();
		}else{
			Response originalResponse = chain.proceed(originalRequest);
			return originalResponse;
		}
	}

}
