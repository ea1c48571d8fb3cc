/*
 * Static helpers read per-app usage data: the total bytes sent and received by an app's uid, and
 * the system usage statistics for a chosen interval. The statistics come either as a whole list or
 * narrowed to one package. Both usage queries turn the UsageStatsManager interval constant into a
 * look-back window that ends now. Both swallow any exception and return an empty list or null
 * instead.
 */
package com.meizu.cloud.app.core;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import com.meizu.cloud.app.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AppUsageState {
    private static final String TAG = "AppUsageState";
    private static final String SERVICE_MANAGER_CLASS = "android.os.ServiceManager";

    public static long getAppNetWorkUsageState(ApplicationInfo info) {
        int uid = info.uid;
        // Sums the transmit and receive counters as returned, so an unsupported counter
        // (TrafficStats.UNSUPPORTED, -1) is added in unchanged.
        long network = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
        return network;
    }

    public static List<UsageStats> getPkgUsageList(final Context context, int intervalType) {
        List<UsageStats> lUsageStatsList = new ArrayList<>();
        // When this check fails, the empty list is returned without querying.
        if (DeviceUtil.isLollipopMR1OrBigger()) {
            try {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTime = System.currentTimeMillis();
                long startTime;
                int INTERVAL;
                // Maps the interval constant to a day count: daily 1, weekly 7, monthly 30, yearly
                // 365; any other value gives 0.
                switch (intervalType) {
                    case UsageStatsManager.INTERVAL_DAILY:
                        INTERVAL = 1;
                        break;
                    case UsageStatsManager.INTERVAL_WEEKLY:
                        INTERVAL = 7;
                        break;
                    case UsageStatsManager.INTERVAL_MONTHLY:
                        INTERVAL = 30;
                        break;
                    case UsageStatsManager.INTERVAL_YEARLY:
                        INTERVAL = 365;
                        break;
                    default:
                        INTERVAL = 0;
                        break;
                }
                // The 24L literal makes the product long. Yearly is 365 × 86,400,000 =
                // 31,536,000,000 ms, beyond int range; weekly is 604,800,000 ms. A zero day count
                // starts the window at the epoch.
                startTime = INTERVAL != 0 ? endTime - INTERVAL * 24L * 3600 * 1000 : 0;
                lUsageStatsList = mUsageStatsManager.queryUsageStats(intervalType, startTime, endTime);
            } catch (Exception e) {
                Timber.w("api level below 21");
            }
        }
        return lUsageStatsList;
    }

    /**
     * Runs the same query as the list overload but without the version check. Returns the first
     * entry whose package name matches, or null when none matches or the query throws.
     */
    public static UsageStats getPkgUsageList(final Context context, String packageName, int intervalType) {
        List<UsageStats> lUsageStatsList;
        try {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long startTime;
            int INTERVAL;
            switch (intervalType) {
                case UsageStatsManager.INTERVAL_DAILY:
                    INTERVAL = 1;
                    break;
                case UsageStatsManager.INTERVAL_WEEKLY:
                    INTERVAL = 7;
                    break;
                case UsageStatsManager.INTERVAL_MONTHLY:
                    INTERVAL = 30;
                    break;
                case UsageStatsManager.INTERVAL_YEARLY:
                    INTERVAL = 365;
                    break;
                default:
                    INTERVAL = 0;
                    break;
            }
            startTime = INTERVAL != 0 ? endTime - INTERVAL * 24L * 3600 * 1000 : 0;
            lUsageStatsList = mUsageStatsManager.queryUsageStats(intervalType, startTime, endTime);
            for (UsageStats usageStats : lUsageStatsList) {
                if (usageStats.getPackageName().equals(packageName)) {
                    return usageStats;
                }
            }
        } catch (Exception e) {
            Timber.w("api level below 21");
        }

        return null;
    }
}
