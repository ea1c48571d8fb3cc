/*
 * Static entry points that add one host or an array of hosts to the whitelist held by the
 * context's WhiteListManager instance.
 */
package com.meizu.compaign.hybrid;

import android.content.Context;

import com.meizu.compaign.hybrid.manager.WhiteListManager;

public class HybridFilter {
	/**
	 * 白名单只允许host的域名 单条增加
	 * @param urlHost
	 */
	public static void addWhiteList(Context context, String urlHost) {
		WhiteListManager.getInstance(context).addWhiteList(urlHost);
	}

	/**
	 * 批量增加
	 * @param urlHosts
	 */
	public static void addWhiteList(Context context, String[] urlHosts) {
		WhiteListManager.getInstance(context).addWhiteList(urlHosts);
	}
}
