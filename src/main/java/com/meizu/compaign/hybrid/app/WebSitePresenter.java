/*
 * Connects a host screen to an AbsHybrid. initialize picks the implementation from the Intent
 * through HybridFactory and lets it read all its options. The lifecycle methods then forward
 * straight to that hybrid. The static helpers read one option from either the query of a
 * website-scheme data URI or the Intent extras, so the same keys serve deep links and
 * BundleBuilder bundles. initialize must come first, because the forwarding methods dereference
 * the hybrid unchecked.
 */
package com.meizu.compaign.hybrid.app;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.meizu.compaign.hybrid.AbsHybrid;
import com.meizu.compaign.hybrid.HybridFactory;

/**
 * @see #initialize(Intent)
 */
@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal", "UnusedReturnValue"})
public class WebSitePresenter {
    public static final String WEBSITE_SCHEME = "website";

    private final Activity mActivity;
    private final WebView mWebView;
    // Null until initialize assigns it; each call to initialize replaces it.
    private AbsHybrid mHybrid;

    public WebSitePresenter(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void initialize(Intent intent) {
        mHybrid = HybridFactory.create(mActivity, mWebView, getHybridClassName(intent));
        // config all attributes
        mHybrid.configAll(intent);
    }

    // Unlike the forwarding methods, this fails with IllegalStateException rather than a
    // NullPointerException when called before initialize.
    public AbsHybrid getHybrid(){
        if(mHybrid == null){
            throw new IllegalStateException("should be inited");
        }
        return mHybrid;
    }

    public void onResume() {
        mHybrid.onResume();
    }

    public void onPause() {
        mHybrid.onPause();
    }

    public void onBackPressed() {
        mHybrid.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHybrid.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        mHybrid.onDestroy();
    }

    /* Compatible intent scheme `website` */

    public static String getHybridClassName(@NonNull Intent intent) {
        // A website-scheme intent reads the URI query, for example hybridClassName=Foo gives Foo;
        // any other scheme, including none, reads extras. A missing key gives null either way.
        if (WEBSITE_SCHEME.equals(intent.getScheme())) {
            return intent.getData().getQueryParameter("hybridClassName");
        } else {
            return intent.getStringExtra("hybridClassName");
        }
    }

    public static boolean getBoolean(Intent intent, String key, boolean def) {
        if (WEBSITE_SCHEME.equals(intent.getScheme())) {
            String v = intent.getData().getQueryParameter(key);
            // parseBoolean yields true only for "true" in any case, so "1" or "yes" gives false,
            // not def. Only an absent parameter gives def.
            return v != null ? Boolean.parseBoolean(v) : def;
        } else {
            return intent.getBooleanExtra(key, def);
        }
    }

    public static String getString(Intent intent, String key, String def) {
        String v;
        if (WEBSITE_SCHEME.equals(intent.getScheme())) {
            v = intent.getData().getQueryParameter(key);
        } else {
            v = intent.getStringExtra(key);
        }
        // A null value, whether absent or stored as null, becomes def.
        return v != null ? v : def;
    }

    public static int getInt(Intent intent, String key, int def) {
        if (WEBSITE_SCHEME.equals(intent.getScheme())) {
            String v = intent.getData().getQueryParameter(key);
            try {
                // "3" returns 3. A missing parameter leaves v null, and parseInt throws, as it
                // does for "3a"; both cases fall back to def.
                return Integer.parseInt(v);
            } catch (Exception e) {
                return def;
            }
        } else {
            // getIntExtra returns def when no int extra exists under key.
            return intent.getIntExtra(key, def);
        }
    }
}
