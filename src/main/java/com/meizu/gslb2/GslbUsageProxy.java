/*
 * Forwards gslb events to an optional IUsage: logEvent writes app version, package name and event
 * name into the caller's map, which must be mutable, and sends it under gslb.component.app.
 */
package com.meizu.gslb2;

import android.content.Context;

import java.util.Map;

class GslbUsageProxy {
    IUsage usage;
    Context context;

    GslbUsageProxy(Context context, IUsage usage) {
        this.context = context.getApplicationContext();
        this.usage = usage;
    }

    void logEvent(String eventName, Map<String, String> params) {
        if (usage == null || context == null) return;
        params.put("app_v", com.meizu.flyme.internet.util.Package.version(context).name);
        params.put("package", context.getPackageName());
        params.put("gslb_event", eventName);
        usage.onLog("gslb.component.app", params);
    }
}
