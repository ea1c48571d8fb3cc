package com.meizu.compaign.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.app.WebSitePresenter;
import com.meizu.compaign.hybrid.event.ActivityEvent;
import com.meizu.compaign.hybrid.event.AppLoadingEvent;
import com.meizu.compaign.hybrid.event.FileLoadingEvent;
import com.meizu.compaign.hybrid.event.MBack;
import com.meizu.compaign.hybrid.event.NetworkEvent;
import com.meizu.compaign.hybrid.handler.AccountUrlHandler;
import com.meizu.compaign.hybrid.handler.ActionBarUrlHandler;
import com.meizu.compaign.hybrid.handler.AppInfoUrlHandler;
import com.meizu.compaign.hybrid.handler.CommonUIUrlHandler;
import com.meizu.compaign.hybrid.handler.CpAccountUrlHandler;
import com.meizu.compaign.hybrid.handler.DebugUrlHandler;
import com.meizu.compaign.hybrid.handler.DeviceInfoUrlHandler;
import com.meizu.compaign.hybrid.handler.IntentHandler;
import com.meizu.compaign.hybrid.handler.NetworkStatusUrlHandler;
import com.meizu.compaign.hybrid.handler.SdkInfoUrlHandler;
import com.meizu.compaign.hybrid.handler.SystemToolUrlHandler;
import com.meizu.compaign.hybrid.handler.UsageStatsUrlHandler;
import com.meizu.compaign.hybrid.handler.base.UrlHandlerPool;
import com.meizu.compaign.hybrid.support.theme.ThemeSupport;
import com.meizu.compaign.hybrid.support.theme.actionbar.IActionBar;

/**
 * Default hybrid: the page calls native code with urls of the form
 * {@code flyme://<handler key>/<method>?value=<json>&req_sn=<n>}, answered through FlymeJS.invokeWeb.
 */
public class Hybrid extends AbsHybrid {
    private static final String TAG = "Hybrid";

    public static final String SCHEME = "flyme";

    protected UrlHandlerPool mUrlHandlerPool;
    protected MBack mBack;
    protected ActivityEvent mActivityEvent;

    public Hybrid(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public void configAll(Intent intent) {
        String url = WebSitePresenter.getString(intent, "url", null);
        mBaseUrl = url;
        configWebView(WebSitePresenter.getInt(intent, "supportFlag", HybridWebViewClient.SUPPORT_FLAG_ALL));
        if (WebSitePresenter.getBoolean(intent, "setActionBar", false)) {
            configActionBar(WebSitePresenter.getString(intent, "actionBar", null),
                    WebSitePresenter.getString(intent, "title", null),
                    WebSitePresenter.getString(intent, "subTitle", null),
                    WebSitePresenter.getString(intent, "color", null));
        }
        configNavigationBar(WebSitePresenter.getString(intent, "navigationColor", null));
        registerHandlers();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configWebView(int config) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new HybridWebViewClient(this, config));
        mWebView.setWebChromeClient(new HybridChromeClient(this));
    }

    protected void configActionBar(String show, String title, String subTitle, String color) {
        IActionBar actionBar = ThemeSupport.getActionBarFromActivity(mActivity);
        if (actionBar == null) {
            return;
        }
        if ("false".equalsIgnoreCase(show) || "hide".equalsIgnoreCase(show)) {
            actionBar.hide();
            return;
        }
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (title != null) {
            actionBar.setTitle(title);
        }
        if (subTitle != null) {
            actionBar.setSubtitle(subTitle);
        }
        if (!TextUtils.isEmpty(color)) {
            try {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            } catch (Exception e) {
                DebugHybrid.e(TAG, "illegal color " + color);
            }
        }
    }

    protected void configNavigationBar(String navigationColor) {
        if (!TextUtils.isEmpty(navigationColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mActivity.getWindow().setNavigationBarColor(Color.parseColor(navigationColor));
            } catch (Exception e) {
                DebugHybrid.e(TAG, "illegal navigation color " + navigationColor);
            }
        }
    }

    protected void registerHandlers() {
        if (mUrlHandlerPool != null) {
            mUrlHandlerPool.clear();
        }
        mUrlHandlerPool = new UrlHandlerPool(this);
        mUrlHandlerPool.registerUrlHandler(new AccountUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new ActionBarUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new AppInfoUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new CommonUIUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new CpAccountUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new DebugUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new DeviceInfoUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new IntentHandler());
        mUrlHandlerPool.registerUrlHandler(new NetworkStatusUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new SdkInfoUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new SystemToolUrlHandler());
        mUrlHandlerPool.registerUrlHandler(new UsageStatsUrlHandler());
        mBack = new MBack();
        mActivityEvent = new ActivityEvent();
        mUrlHandlerPool.registerEvent(mBack);
        mUrlHandlerPool.registerEvent(mActivityEvent);
        mUrlHandlerPool.registerEvent(new NetworkEvent());
        mUrlHandlerPool.registerEvent(new FileLoadingEvent());
        mUrlHandlerPool.registerEvent(new AppLoadingEvent());
    }

    public UrlHandlerPool getUrlHandlerPool() {
        return mUrlHandlerPool;
    }

    @Override
    public boolean handleUrl(String scheme, String url) {
        if (SCHEME.equals(scheme)) {
            if (mUrlHandlerPool != null) {
                mUrlHandlerPool.handleUrl(Uri.parse(url));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        if (mActivityEvent != null) {
            mActivityEvent.onResume();
        }
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        if (mActivityEvent != null) {
            mActivityEvent.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBack != null && mBack.onBackPressed()) {
            return;
        }
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityEvent != null) {
            mActivityEvent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mUrlHandlerPool != null) {
            mUrlHandlerPool.clear();
        }
        mWebView.stopLoading();
    }
}
