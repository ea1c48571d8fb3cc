/*
 * Holds theme colours and a colour-change flag set by native code, and hands them to the page
 * through bridge getters. Through JavascriptBridge it offers itself as the bridge object under the
 * name "EventJavascriptInterface".
 */
package com.meizu.cloud.app.core;

import android.webkit.JavascriptInterface;

public class GameDetailJavascriptInterface extends JavascriptBridge {

    private String mTextColor;
    private String mThemeColor;
    private String mLighterThemeColor;
    private boolean mNeedChangeColor;

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public void setThemeColor(String themeColor) {
        mThemeColor = themeColor;
    }

    public void setNeedChangeColor(boolean needChangeColor) {
        mNeedChangeColor = needChangeColor;
    }

    public void setLighterThemeColor(String lighterThemeColor) {
        mLighterThemeColor = lighterThemeColor;
    }

    /**
     * Each getter returns whatever its setter last stored; a colour is null and needChangeColor is
     * false until the setter is called.
     */
    @JavascriptInterface
    public String getThemeBgColor() {
        return mThemeColor;
    }

    @JavascriptInterface
    public String getThemeTextColor() {
        return mTextColor;
    }

    @JavascriptInterface
    public String getLighterThemeColor() {
        return mLighterThemeColor;
    }

    @JavascriptInterface
    public boolean needChangeColor() {
        return mNeedChangeColor;
    }

    @Override
    public String getJavaScriptInterfaceName() {
        return "EventJavascriptInterface";
    }

    @Override
    public Object getJavascriptInterface() {
        return this;
    }
}
