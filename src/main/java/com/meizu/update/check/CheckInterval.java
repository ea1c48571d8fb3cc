package com.meizu.update.check;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.update.util.PluginUpdateConfig;

public class CheckInterval {

	private static final String SP_NAME = "mz_update_plugin_check";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True when the plugins were never checked, or the last check is at least interval ms ago.
	 */
	public static boolean needCheckForPlugin(Context context, long interval, String pluginPackageNames) {
		long last = getPreferences(context).getLong(pluginPackageNames, 0);
		long now = System.currentTimeMillis();
		return last <= 0 || last > now || now - last >= interval;
	}

	public static void markLastPluginCheckUpdateTime(Context context, PluginUpdateConfig config) {
		getPreferences(context).edit().putLong(config.getPluginPackageNames(), System.currentTimeMillis()).apply();
	}
}
