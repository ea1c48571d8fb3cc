/*
 * Hands the page the usage-statistics session id from UsageStatsProxy.
 */
package com.meizu.compaign.hybrid.handler;

import android.text.TextUtils;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.statsapp.UsageStatsProxy;

/**
 * UsageStats 相关控制扩展
 */
public class UsageStatsUrlHandler extends BaseUrlHandler {

    /**
     * Static, so shared by every instance; it holds the last non-empty id, so an empty answer from
     * the proxy falls back to it, and it stays null until a first id arrives.
     */
    public static String mCachedSessionId;

    @HandlerMethod
    public String getSessionId() {

        String sessionId;

        sessionId = UsageStatsProxy.getInstance(activity, true).getSessionId();

        if (TextUtils.isEmpty(sessionId)) {
            sessionId = mCachedSessionId;
        } else {
            mCachedSessionId = sessionId;
        }

        return sessionId;
    }



}
