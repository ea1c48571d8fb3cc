/*
 * Decides whether a URL's host may use the JS bridge, checking first an in-memory set added at
 * runtime and then a host set stored through ConfigurationUtils. Only refreshWhiteList writes the
 * stored set and its update timestamp, and it runs asynchronously when checkForUpdate finds the
 * timestamp more than an hour away from now. isLegal starts that check when it rejects a host, so
 * a host missing from an old list is refused this time but can pass on a later call after the
 * download lands. Until the first successful download writes a timestamp, every host is accepted.
 */
package com.meizu.compaign.hybrid.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.compaign.sdkcommon.net.NetworkRequester;
import com.meizu.compaign.sdkcommon.net.data.ResponseBean;
import com.meizu.compaign.sdkcommon.utils.ConfigurationUtils;
import com.meizu.compaign.sdkcommon.utils.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 白名单管理器，为了安全起见，使用JSbridge的链接必须在白名单中
 */
public final class WhiteListManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile WhiteListManager instance = null;

    /**
     * Runtime-only additions that are never persisted and never replaced by a refresh; every
     * access synchronizes on the set itself.
     */
    private final HashSet<String> customWhiteList = new HashSet<>();

    private static final String WHITELIST_KEY = "whitelist_key";

    private static final String WHITELIST_UPDATE_TIME_KEY =
            "whitelist_udpate_time_key";

    private Context context;

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static WhiteListManager getInstance(Context context) {
        if (null == instance) {
            synchronized (WhiteListManager.class) {
                if (null == instance)
                    instance = new WhiteListManager(context);
            }
        }
        return instance;
    }

    private WhiteListManager(Context context) {
        // Keeps the application context so the process-wide singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 添加临时的白名单，不会被自动更新覆盖
     */
    public void addWhiteList(String domain) {
        if (TextUtils.isEmpty(domain))
            return;
        synchronized (customWhiteList) {
            this.customWhiteList.add(domain);
        }
    }

    /**
     * 添加临时的白名单，不会被自动更新覆盖
     */
    public void addWhiteList(String[] domains) {
        if (domains == null || domains.length == 0)
            return;
        synchronized (customWhiteList) {
            for (String d : domains) {
                customWhiteList.add(d);
            }
        }
    }

    private boolean isLegalInner(String host) {
        synchronized (customWhiteList) {
            if (customWhiteList.contains(host))
                return true;
        }
        // A zero timestamp means no download has succeeded yet, so any host passes here, even a
        // null one.
        if (ConfigurationUtils.getLong(context, WHITELIST_UPDATE_TIME_KEY, 0) == 0)    // 说明是第一次加载，没有最后更新时间
            return true;
        Set<String> stringSet = ConfigurationUtils.getStringSet(context,
                WHITELIST_KEY, null);
        return stringSet != null && stringSet.contains(host);
    }

    /**
     * 判断指定URL是否在白名单内
     */
    public boolean isLegal(String url) {
        String host = null;
        try {
            // getHost returns null for URLs without an authority, such as a relative path or a
            // mailto: link. A null host fails unless the first-load rule in isLegalInner applies.
            host = Uri.parse(url).getHost();
        } catch (Exception e) {    // Uri的parse方法异常未声明
            return false;
        }
        if (isLegalInner(host))
            return true;
        checkForUpdate();
        return false;
    }

    public void checkForUpdate() {
        long last = ConfigurationUtils.getLong(context,
                WHITELIST_UPDATE_TIME_KEY, 0);
        // Refreshes when the stored time is more than 3,600,000 ms away in either direction. With
        // no stored time, last is 0 and the difference is the whole current epoch time, so a
        // refresh starts.
        if ((Math.abs(last - System.currentTimeMillis()) > 1000 * 60 * 60)) {
            refreshWhiteList();
        }
    }

    // 更新白名单
    private void refreshWhiteList() {
        NetworkRequester.getInstance(context)
                .requestString("http://sync.example/api/open/sync/whitedomains",
                        new ResultCallback(null) {
                            @Override
                            protected void onResult(Object response) {
                                parseWhiteListResponse((String) response);
                            }

                            protected void parseWhiteListResponse(String response) {
                                try {
                                    Type type = new TypeToken<ResponseBean<List<String>>>() {
                                    }.getType();
                                    ResponseBean<List<String>> rb = new Gson().fromJson(
                                            response, type);
                                    // Only a code of 200 replaces the stored list. Any other code,
                                    // or a body that cannot be parsed, leaves the old list and
                                    // timestamp in place, so a later check retries.
                                    if (rb != null && rb.getCode() == 200) {
                                        List<String> value = rb.getValue();
                                        HashSet<String> write = new HashSet<String>();
                                        if (value != null) {
                                            for (String v : value) {
                                                write.add(v);
                                            }
                                        }
                                        // A null value stores an empty set, which rejects every
                                        // host not added at runtime. The set is written before the
                                        // timestamp, so by the time the timestamp turns nonzero
                                        // and the first-load rule stops applying, the list is
                                        // already stored.
                                        ConfigurationUtils.putStringSet(
                                                WhiteListManager.this.context,
                                                WHITELIST_KEY, write);
                                        ConfigurationUtils.putLong(
                                                WhiteListManager.this.context,
                                                WHITELIST_UPDATE_TIME_KEY,
                                                System.currentTimeMillis());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }
}
