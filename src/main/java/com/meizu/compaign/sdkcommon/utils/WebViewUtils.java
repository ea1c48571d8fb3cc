/*
 * Helpers for WebView lifetime and setup. reflectDestroyWebview scans two platform lists, the
 * accessibility state listeners and the application's component callbacks, for entries whose
 * mContainerView is the given WebView, and unregisters them. Each scan runs in its own try block,
 * so a failure in the first still lets the second run. The other helpers enable third-party
 * cookies according to API level and detach a view from its parent.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mason.meizu.reflect.RInstance;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * 移除AccessibilityManager以及ComponentCallbacks中对WebView的引用
     */
    public static void reflectDestroyWebview(Context context, WebView webView) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            Object list = new RInstance(AccessibilityManager.class, accessibilityManager).getValue("mAccessibilityStateChangeListeners");
            // The field is cast straight to a CopyOnWriteArrayList. Iterating it works on a
            // snapshot, so removing a listener inside the loop does not disturb the iteration.
            for (AccessibilityManager.AccessibilityStateChangeListener listener : (CopyOnWriteArrayList<AccessibilityManager.AccessibilityStateChangeListener>) list) {
                Object webViewIns;
                try {
                    // Listeners of other classes have no mContainerView field. The lookup then
                    // throws and the entry is skipped.
                    webViewIns = new RInstance(listener.getClass(), listener).getValue("mContainerView");
                } catch (Exception e) {
                    continue;
                }
                // This is an identity comparison. Only the first matching listener is removed, and
                // then the loop stops.
                if (webViewIns == webView) {
                    accessibilityManager.removeAccessibilityStateChangeListener(listener);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reflectDestroyWebview1: " + e);
        }

        try {
            Application application = (Application) context.getApplicationContext();
            Object list = new RInstance(Application.class, application).getValue("mComponentCallbacks");
            // A plain ArrayList is iterated here, so the method returns right after unregistering
            // and never continues over the changed list.
            for (ComponentCallbacks componentCallbacks : (ArrayList<ComponentCallbacks>) list) {
                Object webViewIns;
                try {
                    // this$0 holds the enclosing instance of an inner-class callback, and its
                    // mContainerView is what gets compared. Callbacks without these fields are
                    // skipped.
                    Object viewManager = new RInstance(componentCallbacks.getClass(), componentCallbacks).getValue("this$0");
                    webViewIns = new RInstance(viewManager.getClass(), viewManager).getValue("mContainerView");
                } catch (Exception e) {
                    continue;
                }
                if (webViewIns == webView) {
                    application.unregisterComponentCallbacks(componentCallbacks);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "reflectDestroyWebview2: " + e);
        }
    }

    public static void setAcceptThirdPartyCookies(WebView webView) {
        // API 21 and above use the public cookie manager method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            // Below Lollipop, a setAcceptThirdPartyCookies method on WebSettings is looked up by
            // name, and a failure is only logged.
            RInstance rInstance = new RInstance(WebSettings.class, webView.getSettings());
            try {
                rInstance.execute("setAcceptThirdPartyCookies", new Object[]{boolean.class, true});
            } catch (Exception e) {
                Log.e(TAG, "setAcceptThirdPartyCookies: " + e);
            }
        }
    }

    /**
     * Does nothing for null, or for a view whose parent is not a ViewGroup, such as a detached
     * view.
     */
    public static void removeView(View view) {
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }
}
