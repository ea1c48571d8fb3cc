// Stand-in for the share library's usage events (com.meizu.share.utils.ShareWidgetUsageCollector): sent through the usage-statistics stand-in.
package com.meizu.share.utils;

import android.content.Context;

import com.meizu.statsapp.v3.UsageStatsProxy3;

import java.util.HashMap;
import java.util.Map;

public class ShareWidgetUsageCollector {
    private static final String PAGE = "share_widget";

    private static void event(String name, String key, String value) {
        Map<String, String> properties = new HashMap<>();
        if (key != null) {
            properties.put(key, value);
        }
        UsageStatsProxy3.getInstance().onEvent(name, PAGE, properties);
    }

    public static void ShareWidgetUsageOpen(Context context, String callerPackage) {
        event("share_widget_open", "caller", callerPackage);
    }

    public static void ShareWidgetUsageShareTo(Context context, String target) {
        event("share_widget_share_to", "target", target);
    }

    public static void ShareWidgetUsageAlwaySelect(Context context) {
        event("share_widget_always_select", null, null);
    }
}
