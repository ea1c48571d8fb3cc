// Stand-in for the usage-statistics SDK (com.meizu.statsapp.v3.UsageStatsProxy3): writes each event to the log; nothing is uploaded.
package com.meizu.statsapp.v3;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class UsageStatsProxy3 {
    private static final String TAG = "UsageStats";
    private static volatile UsageStatsProxy3 instance;

    private final String sessionId = UUID.randomUUID().toString();
    private String pkgType = PkgType.APP.name();

    public static synchronized void init(Application application, PkgType type, String appKey, InitConfig config) {
        getInstance().pkgType = type.name();
    }

    public static UsageStatsProxy3 getInstance() {
        if (instance == null) {
            synchronized (UsageStatsProxy3.class) {
                if (instance == null) {
                    instance = new UsageStatsProxy3();
                }
            }
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        Log.d(TAG, pkgType + " event " + eventName + " page=" + pageName + " " + properties);
    }

    public void onEventLib(String eventName, String pageName, Map<String, String> properties, String libPackage) {
        Log.d(TAG, libPackage + " event " + eventName + " page=" + pageName + " " + properties);
    }

    public void onLog(String tips, Map<String, String> properties) {
        Log.d(TAG, "log " + tips + " " + properties);
    }

    public void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public void onPageStop(String pageName) {
        Log.d(TAG, "page stop " + pageName);
    }
}
