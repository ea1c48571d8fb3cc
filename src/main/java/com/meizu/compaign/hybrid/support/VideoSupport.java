/*
 * Checks whether the installed video app accepts the cpSource carried by an intent, treating both
 * numbers as bit flags.
 */
package com.meizu.compaign.hybrid.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class VideoSupport {

	public static final String PACKAGE_NAME = "com.meizu.media.video";

	private static int getSupportSDK(Context context) {
		int ret = 0;
		try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    PACKAGE_NAME, PackageManager.GET_META_DATA);
            // A missing package, absent metadata or any other failure leaves 0.
            ret = app.metaData.getInt("com.meizu.media.video.support_sdk_cp");
        } catch (Exception e) {
		}
		return ret;
	}

	public static boolean support(Context context, Intent intent) {
		int cpSource = 0;
		if (android.content.Intent.ACTION_VIEW.equals(intent.getAction()) &&
                null != intent.getData()) {
            String queryParameter =
                    intent.getData().getQueryParameter("cpSource");
            try {
                // A missing or non-numeric parameter leaves 0.
                cpSource = Integer.valueOf(queryParameter);
            } catch (Exception e) {
            }
        } else {
            cpSource = intent.getIntExtra("cpSource", 0);
        }
		// Every bit of cpSource must be supported: with 6 declared, cpSource 2 passes and 1 fails,
		// while cpSource 0 always passes.
		return (getSupportSDK(context) & cpSource) == cpSource;
	}
}
