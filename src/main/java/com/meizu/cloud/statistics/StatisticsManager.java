/*
 * Sends usage statistics through the UsageStatsProxy3 SDK, but only after the user has confirmed
 * the agreement, a flag read from private SharedPreferences on each call. The singleton accessor
 * initializes the SDK whenever that flag is set, and each reporting method then fetches the proxy
 * lazily and caches it in a field. Page names get a Page_ prefix unless they already start with
 * Page_, Topic_ or Activity_, and event maps are copied into new HashMaps before they reach the
 * proxy.
 */
package com.meizu.cloud.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.gslb2.IUsage;
import com.meizu.statsapp.v3.InitConfig;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public final class StatisticsManager implements IUsage {
    private static final String TAG = "statsdk";
    private static final boolean IS_USE_MEIZU_UXIP = true;//是否使用UXIP接口打点
    private static final boolean IS_PRINT_MEIZU_UXIP_LOG = true;//是否打印UXIP接口打点日志

    private Context mContext;
    private SharedPreferences mSp;
    private UsageStatsProxy3 mUsageStatsProxy;
    private static StatisticsManager mInstance;

    private StatisticsManager() {
        mContext = BaseApplication.getContext();
        mSp = mContext.getApplicationContext().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE);
    }

    /**
     * Runs UsageStatsProxy3.init on every call while consent is stored, not only on the first, so
     * the SDK is set up as soon as the agreement flag becomes true; location reporting is off and
     * exception catching is on.
     */
    public static synchronized StatisticsManager instance() {
        if (mInstance == null) {
            mInstance = new StatisticsManager();
        }
        if (IS_USE_MEIZU_UXIP) {
            if (mInstance.isAgreementConfirmed()) {
                InitConfig config = new InitConfig();
                config.setReportLocation(false);
                config.setCatchEveryExIfPossible(true);
                UsageStatsProxy3.init(BaseApplication.getApplication(), PkgType.APP,
                        "YOUR_UXIP_APP_KEY", config);
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the preferences handle if it is null; a missing key reads as false, so no
     * statistics go out until the flag is written.
     */
    private boolean isAgreementConfirmed() {
        if (mSp == null) {
            mSp = mContext.getApplicationContext().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE);
        }
        return mSp.getBoolean("agreement_confirmed", false);
    }

    @Override
    public void onLog(String tips, Map<String, String> params) {
        // Passes tips and params straight to the proxy, with no copy and no name prefix.
        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }
        mUsageStatsProxy.onLog(tips, params);
    }

    public void onUxipPageStart(String pageName) {
        if (pageName == null) return;

        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }
        // A null name has already returned and an empty one is passed on unchanged; any other name
        // without a known prefix gets Page_, so "Home" becomes "Page_Home" while "Topic_Games"
        // stays as it is.
        if (!TextUtils.isEmpty(pageName)) {
            if (!pageName.startsWith("Page_")
                    && !pageName.startsWith("Topic_")
                    && !pageName.startsWith("Activity_")) {
                pageName = "Page_" + pageName;
            }
        }
        mUsageStatsProxy.onPageStart(pageName);
        if (IS_PRINT_MEIZU_UXIP_LOG) {
            Timber.tag(TAG).d("UXIP 2.0 pageStart: %s", pageName);
        }
    }

    public void onPageStart(String pageName, Map<String, String> params) {
        if (TextUtils.isEmpty(pageName) || params == null) return;
        
        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }
        
        if (!pageName.startsWith("Page_")
                && !pageName.startsWith("Topic_")
                && !pageName.startsWith("Activity_")) {
            pageName = "Page_" + pageName;
        }

        // Unlike onUxipPageStart, the start goes out as a page_start custom event so that the
        // params travel with it.
        mUsageStatsProxy.onEvent("page_start", pageName, params);
        if (IS_PRINT_MEIZU_UXIP_LOG) {
            Timber.tag(TAG).d("UXIP 2.0 pageStart: %s", pageName);
        }
    }

    public void onPageStop(String pageName, Map<String, String> params) {
        if (TextUtils.isEmpty(pageName) || params == null) return;

        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }

        if (!pageName.startsWith("Page_")
                && !pageName.startsWith("Topic_")
                && !pageName.startsWith("Activity_")) {
            pageName = "Page_" + pageName;
        }

        // Uses the same naming rule as onPageStart; no log line is printed for stops.
        mUsageStatsProxy.onEvent("page_stop", pageName, params);
    }

    public void onUxipPageStop(String pageName, Map<String, String> params) {
        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }
        if (!TextUtils.isEmpty(pageName)) {
            if (!pageName.startsWith("Page_")
                    && !pageName.startsWith("Topic_")
                    && !pageName.startsWith("Activity_")) {
                pageName = "Page_" + pageName;
            }
        }
        // Non-empty params are copied and sent as an update_page_params event just before the page
        // stop; empty or null params skip this step.
        if (params != null && params.size() > 0) {
            Map<String, String> data = new HashMap<String, String>();
            data.putAll(params);
            mUsageStatsProxy.onEvent("update_page_params", pageName, data);
        }
        mUsageStatsProxy.onPageStop(pageName);
        if (IS_PRINT_MEIZU_UXIP_LOG) {
            Timber.tag(TAG).d("uxip 2.0 onPageStop:%s", pageName);
        }
    }

    public void onEventOnlyForUXIP(String eventId, String label, Map<String, String> params) {
        if (!isAgreementConfirmed()) return;
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }


        // An empty or null map is sent as null rather than as an empty copy.
        Map<String, String> data = null;
        if (params != null && params.size() > 0) {
            data = new HashMap<String, String>();
            data.putAll(params);
        }

        mUsageStatsProxy.onEvent(eventId, label, data);
        if (IS_PRINT_MEIZU_UXIP_LOG) {
            Timber.tag(TAG).d("onUXIP 2.0 Event: %s", eventId);
        }
    }

    /**
     * The proxy is fetched lazily like the other reporting methods; the event is sent only when
     * the tab changes.
     */
    public void onEventTabSelect(String eventId, String selected, String willSelect) {
        if (!isAgreementConfirmed()) return;
        String from = selected;
        String to = willSelect;
        // Equal names, including both null, send nothing; "home" to "game" sends
        // trigger_tabname=home and jumpto_tabname=game.
        if (!TextUtils.equals(selected, willSelect)) {
            Map<String, String> params = new HashMap<>();
            params.put("trigger_tabname", from);
            params.put("jumpto_tabname", to);
            if (mUsageStatsProxy == null) {
                mUsageStatsProxy = UsageStatsProxy3.getInstance();
            }
            if (mUsageStatsProxy != null) {
                mUsageStatsProxy.onEvent("navigation_tab_click", eventId, params);
            }
        }
    }

    /**
     * Both of these forward to onEventOnlyForUXIP with the same arguments, so they share its
     * consent check and map copy.
     */
    public void onEventRealtimeForUXIP(String eventId, String label, Map<String, String> params) {
        onEventOnlyForUXIP(eventId, label, params);
    }

    public void onEventOnlyForQuixey(String eventId, String label, Map<String, String> params) {
        onEventOnlyForUXIP(eventId, label, params);
    }

    /**
     * Does not check the agreement flag, unlike the reporting methods.
     */
    public String getSessionId() {
        if (mUsageStatsProxy == null) {
            mUsageStatsProxy = UsageStatsProxy3.getInstance();
        }
        return mUsageStatsProxy.getSessionId();
    }
}
