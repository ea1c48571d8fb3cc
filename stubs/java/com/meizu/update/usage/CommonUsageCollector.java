// Stand-in for the update SDK's usage reporting (com.meizu.update.usage.CommonUsageCollector): writes the event to the log.
package com.meizu.update.usage;

import android.content.Context;
import android.util.Log;

public class CommonUsageCollector {
    private static CommonUsageCollector instance;

    public static synchronized CommonUsageCollector getInstance(Context context) {
        if (instance == null) {
            instance = new CommonUsageCollector();
        }
        return instance;
    }

    public void onPluginBaseCheck(String packageName, String services, String interval) {
        Log.d("MzUpdateUsage", "plugin check " + packageName + " " + services + " every " + interval);
    }
}
