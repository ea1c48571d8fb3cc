package com.meizu.compaign.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Base of the hybrid: holds the Activity and WebView and receives the host's lifecycle.
 * Built by {@link HybridFactory} through an (Activity, WebView) constructor, which must accept nulls.
 */
public abstract class AbsHybrid {
    protected Activity mActivity;
    protected WebView mWebView;
    protected String mBaseUrl;

    public AbsHybrid(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * config webView, action bar and handlers from the intent, then load its url
     */
    public abstract void configAll(Intent intent);

    /**
     * @param config support flag of {@link HybridWebViewClient}
     */
    public abstract void configWebView(int config);

    /**
     * @return true when the url was handled by the hybrid and the WebView must not load it
     */
    public abstract boolean handleUrl(String scheme, String url);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
