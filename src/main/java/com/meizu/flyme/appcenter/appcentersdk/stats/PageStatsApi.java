package com.meizu.flyme.appcenter.appcentersdk.stats;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * Hands page events to the app store, which owns these statistics, as a broadcast to its package.
 */
public class PageStatsApi {
    private static final String TAG = "PageStatsApi";
    private static final String APP_STORE_PACKAGE = "com.meizu.mstore";
    private static final String ACTION_PAGE_STATS = "com.meizu.flyme.appcenter.action.PAGE_STATS";

    private static volatile PageStatsApi sInstance;

    private final Context mContext;

    private PageStatsApi(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PageStatsApi getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PageStatsApi.class) {
                if (sInstance == null) {
                    sInstance = new PageStatsApi(context);
                }
            }
        }
        return sInstance;
    }

    public void report(PageStats pageStats) {
        if (pageStats == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PAGE_STATS);
        intent.setPackage(APP_STORE_PACKAGE);
        for (Map.Entry<String, String> entry : pageStats.getProperties().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("source_package", mContext.getPackageName());
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "report " + pageStats.getEventName() + " error: " + e);
        }
    }
}
