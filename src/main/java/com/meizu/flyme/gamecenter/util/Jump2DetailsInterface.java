/*
 * Bridges page JavaScript to native game detail screens under the name GameCenterInformation.
 * jump2Details opens a plain detail page. jump2SubscribeDetails opens either an activity card or a
 * subscription detail and remembers the app id and package name. When the host resumes, onResume
 * checks that remembered id against the subscription cache and, if the app is subscribed, calls
 * the page's subscribeStateChange function with the escaped package name.
 */
package com.meizu.flyme.gamecenter.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;

import java.util.List;

public class Jump2DetailsInterface {
    private Context context;
    private WebView webView;
    private String appId;
    private String packageName;
    /**
     * Filled with the escaped package name inside single quotes and the flag as a JavaScript
     * boolean, for example subscribeStateChange('com.a.b', true).
     */
    private final String JS_SUBSCRIBE_STATE_CHANGE = "javascript:subscribeStateChange('%s', %b)";

    public Jump2DetailsInterface(FragmentActivity fragmentActivity, WebView webView) {
        this.context = fragmentActivity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void jump2Details(String app_id, String title) {

        Bundle bundle = new Bundle();
        // The detail URL is the runtime domain plus /public/detail/ plus the app id exactly as the
        // page sent it.
        bundle.putString("url", RequestConstants.getRuntimeDomainUrl(context, "/public/detail/" + app_id));
        bundle.putString("title_name", title);
        bundle.putInt("version.status", 50);
        bundle.putInt("source_page_id", 27);

        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_news_or_girls_detail");
        bundle.putString("app.id", app_id);
        bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
        GameDetailsActivity.to(context, bundle);
    }

    @JavascriptInterface
    public void jump2SubscribeDetails(String app_id, boolean subscribed, String packageName, String card_id) {
        // Kept for onResume, which reports the subscription state back to this page after the user
        // returns.
        this.appId = app_id;
        this.packageName = packageName;

        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_news_or_girls_detail");
        Bundle bundle = new Bundle();
        bundle.putInt("version.status", Constants.Subscribe.SUBSCRIBE_TYPE);
        bundle.putBoolean("perform_internal", false);
        bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);

        // A non-empty card_id takes the Navigation route with only that id; otherwise the app id
        // and the page's subscribed flag go to GameDetailsActivity as a subscription detail.
        if (!TextUtils.isEmpty(card_id)) {
            bundle.putString("id", card_id);
            Navigation.toActivity(context, bundle);
        } else {
            bundle.putBoolean("subscribe_is_published", subscribed);
            bundle.putBoolean("is.subscribe.details", true);
            bundle.putString("app.id", app_id);
            GameDetailsActivity.to(context, bundle);
        }

    }

    protected void runJavascript(String script) {
        if (webView == null || TextUtils.isEmpty(script))
            return;
        // Loading a javascript: URL runs the script in the page that is currently loaded.
        webView.loadUrl(script);
    }

    public void onResume() {
        // There is nothing to report until jump2SubscribeDetails has stored an app id, and that id
        // must be decimal integer text for parseInt.
        if(TextUtils.isEmpty(appId))
            return;
        final boolean subscribed = isAppSubscribed(Integer.parseInt(appId));
        // Only a subscribed state is pushed; if the app is not in the cache, the page is left
        // unchanged.
        if(!subscribed)
            return;
        // post queues the script on the view's message queue, so it runs later on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                runJavascript(String.format(JS_SUBSCRIBE_STATE_CHANGE, escapeScriptString(packageName), subscribed));
            }
        });
    }

    private static String escapeScriptString(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private boolean isAppSubscribed(int app_id) {
        List<Integer> subscribeIds = SubscribeCache.getSubscribeIds();
        // A null or empty cache means not subscribed; otherwise the boxed id is looked up in the
        // list.
        return !(subscribeIds == null || subscribeIds.isEmpty()) && subscribeIds.contains(app_id);
    }
}
