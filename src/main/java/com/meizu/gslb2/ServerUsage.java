/*
 * Collects the properties of one lookup request in a map and reports them as a single
 * server_request event through GslbUsageProxy.
 */
package com.meizu.gslb2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ServerUsage {
    private static final String KEY_REQUEST_TIME = "request_time";
    private static final String KEY_CONVERT_HOST = "convert_host";
    private static final String KEY_RESPONSE_CODE = "response_code";
    private static final String KEY_ERROR_MSG = "error_msg";

    private GslbUsageProxy mUsage;
    /**
     * Setters may be called in any order; a later call with the same key overwrites the earlier
     * value.
     */
    private Map<String, String> mProperties = new HashMap<>();

    ServerUsage(GslbUsageProxy proxy) {
        mUsage = proxy;
    }

    public ServerUsage host(String host) {
        mProperties.put(KEY_CONVERT_HOST, host);
        return this;
    }

    public ServerUsage code(int code) {
        mProperties.put(KEY_RESPONSE_CODE, String.valueOf(code));
        return this;
    }

    public ServerUsage exception(String exception) {
        // Null or empty messages are ignored, so error_msg appears only when error text was
        // supplied.
        if (!TextUtils.isEmpty(exception)) {
            mProperties.put(KEY_ERROR_MSG, exception);
        }
        return this;
    }

    public ServerUsage requestTime(long time) {
        mProperties.put(KEY_REQUEST_TIME, String.valueOf(time));
        return this;
    }

    public void onLog() {
        // With no proxy the collected properties are discarded.
        if (mUsage != null) {
            mUsage.logEvent("server_request", mProperties);
        }
    }
}
