// Stand-in for the older usage-statistics SDK entry (com.meizu.statsapp.UsageStatsProxy): shares the session of UsageStatsProxy3.
package com.meizu.statsapp;

import android.content.Context;

import com.meizu.statsapp.v3.UsageStatsProxy3;

public class UsageStatsProxy {
    private static final UsageStatsProxy INSTANCE = new UsageStatsProxy();

    public static UsageStatsProxy getInstance(Context context, boolean online) {
        return INSTANCE;
    }

    public String getSessionId() {
        return UsageStatsProxy3.getInstance().getSessionId();
    }
}
