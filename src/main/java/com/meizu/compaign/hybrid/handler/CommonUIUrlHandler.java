/*
 * Lets the page adjust the WebView and window chrome: scroll bars, status bar visibility and icon
 * tone, navigation bar color and icon tone, and the loading indicator. Each method acts right away
 * on webView or activity.
 */
package com.meizu.compaign.hybrid.handler;

import android.graphics.Color;
import android.view.WindowManager;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.utils.UiUtils;

/**
 * common ui, if user want hide webView scrollBar etc.
 */
public class CommonUIUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public void showScrollBar(@Parameter("show") boolean show) {
        webView.setHorizontalScrollBarEnabled(show);
        webView.setVerticalScrollBarEnabled(show);
    }

    @HandlerMethod
    public void setDarkStatusBar(@Parameter("on") boolean on) {
        UiUtils.setDarkStatusBarIcon(activity, on);
    }

    @HandlerMethod
    public void showStatusBar(@Parameter("on") boolean on) {
        // on false adds FLAG_FULLSCREEN, which hides the status bar; on true clears the flag
        // again.
        if (!on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @HandlerMethod
    public void dismissLoadingProgress() {
        // Dismisses loading by removing every child view of the WebView, so any other child views
        // are removed along with it.
        webView.removeAllViews();
    }

    @HandlerMethod
    public void setNavigationColor(@Parameter("color") String color) {
        try{
            // A string that parseColor rejects is ignored, and the navigation bar keeps its color.
            int c = Color.parseColor(color);
            UiUtils.setNavigationBarColor(activity, c);
        }catch (Exception e){
            // nop
        }
    }

    @HandlerMethod
    public void setDarkNavigationIcon(@Parameter("dark") boolean dark) {
        UiUtils.setNavigationDarkIcon(activity, dark);
    }

}
