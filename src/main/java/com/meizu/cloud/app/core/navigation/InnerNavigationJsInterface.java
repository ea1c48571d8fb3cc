/*
 * Exposes an app-navigation callback to page JavaScript through JavascriptBridge.
 * getJavaScriptInterfaceName gives the name scripts use, and getJavascriptInterface hands back
 * whatever OnJSCallback was set, so page calls land directly on that object.
 * getSubscribeStateChangeJS builds the javascript: URL that tells the page a package's
 * subscription state changed.
 */
package com.meizu.cloud.app.core.navigation;

import android.webkit.JavascriptInterface;

import com.meizu.cloud.app.core.JavascriptBridge;

public class InnerNavigationJsInterface extends JavascriptBridge {

    public static abstract interface OnJSCallback {
        @JavascriptInterface
        public abstract void toGameDetail(String id, String name);

        @JavascriptInterface
        public abstract void toMiaoDetailList();

        @JavascriptInterface
        public abstract void toNewServer();

        @JavascriptInterface
        public abstract void toGiftCenter();

        @JavascriptInterface
        public abstract void toMyGifts();

        @JavascriptInterface
        public abstract void toMyCoupon();

        @JavascriptInterface
        public abstract void toUserCenter(String bizTag, String title);

        @JavascriptInterface
        public abstract void toSearch();

        @JavascriptInterface
        public abstract void toActivity(String title, String url);

        @JavascriptInterface
        public abstract void toSpecialTopic(String id, String name);

        @JavascriptInterface
        public abstract void toBest(String title, String url);

        @JavascriptInterface
        public abstract void toNewsDetail(String id);

        @JavascriptInterface
        public abstract void toHelp(String url);

        @JavascriptInterface
        public abstract void toWelfare(String id, String name, String desc);

        @JavascriptInterface
        public abstract void toWelfareDetail(String id);

        @JavascriptInterface
        public abstract void toMyGames(String name, String action, String gameName);

        @JavascriptInterface
        public abstract void toSimpleRank(String id, String name);

        @JavascriptInterface
        public abstract void toSubscribeGameDetail(String id, String name, boolean subscribed, String packageName);

        @JavascriptInterface
        public abstract void toHome(String tagId);

        @JavascriptInterface
        public abstract void toHotGames(String bizTag, String title);

        @JavascriptInterface
        public abstract void toForum(String url, String title);

        @JavascriptInterface
        public abstract void toMgc(String url);

        @JavascriptInterface
        public abstract void toLiveZoneDetail(String tagId, String title);
    }

    /**
     * Equals the class's simple name, so renaming the class changes the name page scripts must
     * call.
     */
    private static String name = InnerNavigationJsInterface.class.getSimpleName();
    private final String JS_SUBSCRIBE_STATE_CHANGE = "javascript:subscribeStateChange('%s', %b)";

    /**
     * Stays null until setJSCallback runs, and getJavascriptInterface returns it as it is, null
     * included.
     */
    private InnerNavigationJsInterface.OnJSCallback mJSCallback;

    @Override
    public String getJavaScriptInterfaceName() {
        return name;
    }

    public void setJSCallback(InnerNavigationJsInterface.OnJSCallback callback) {
        mJSCallback = callback;
    }

    @Override
    public Object getJavascriptInterface() {
        return mJSCallback;
    }

    /**
     * Fills the template in order, for example ("com.example.game", true) gives
     * "javascript:subscribeStateChange('com.example.game', true)"; the package name sits inside
     * single quotes and the boolean is bare.
     */
    public String getSubscribeStateChangeJS(String pkgName, boolean isSubscribed) {
        return String.format(JS_SUBSCRIBE_STATE_CHANGE, pkgName, isSubscribed);
    }
}
