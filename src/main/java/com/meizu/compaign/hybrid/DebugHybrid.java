package com.meizu.compaign.hybrid;

import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Debug log of the bridge; a page turns it on for its WebView through DebugUrlHandler.toggleDebug.
 */
public class DebugHybrid {
    private static final String TAG = "DebugHybrid";

    private static final Map<WebView, Boolean> sDebugWebViews = Collections.synchronizedMap(new WeakHashMap<WebView, Boolean>());

    public static void setDebugEnabled(WebView webView, boolean enabled) {
        if (webView == null) {
            return;
        }
        if (enabled) {
            sDebugWebViews.put(webView, Boolean.TRUE);
        } else {
            sDebugWebViews.remove(webView);
        }
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static boolean isDebugEnabled(WebView webView) {
        return webView != null && sDebugWebViews.containsKey(webView);
    }

    public static void log(WebView webView, String msg) {
        log(webView, msg, Color.BLACK);
    }

    public static void log(WebView webView, String msg, int color) {
        if (isDebugEnabled(webView)) {
            if (color == Color.RED) {
                Log.e(TAG, msg);
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
