/*
 * Sets up a hybrid WebView page for the game center. configWebView tunes the WebView settings and
 * registers three JavaScript bridge objects under fixed global names. onResume forwards to the
 * jump bridge so the page can learn about subscription changes. onDestroy unregisters the same
 * names and releases the event bridge before the parent's cleanup. configWebView must run before
 * onResume, because jump2DetailsInterface stays null until it does.
 */
package com.meizu.flyme.gamecenter.util;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.ExternalEventJavascriptInterface;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.compaign.hybrid.Hybrid;

import timber.log.Timber;

public class GameHybridUtil extends Hybrid {
    private ExternalEventJavascriptInterface mJsInterface = null;
    private Jump2DetailsInterface jump2DetailsInterface = null;
    /**
     * Page scripts reach each bridge by its registered name, and onDestroy removes the bridges by
     * these same constants, so a rename must change both places.
     */
    private static final String GIRL_DETAIL_H5_INTERFACE_NAME = "flymenews";
    private static final String INFORMATION_H5_INTERFACE_NAME = "GameCenterInformation";

    public GameHybridUtil(Activity activity, WebView webView) {
        super(activity, webView);
        Timber.d("==========GameHybridUtil");
    }

    @Override
    public void configWebView(int config) {
        // The config argument is ignored; the parent always receives 65535.
        super.configWebView(65535);
        Timber.d("==========configWebView");
        // The bridges are built from the hosting activity, which must be a FragmentActivity for
        // these casts to succeed.
        this.mJsInterface = new ExternalEventJavascriptInterface((FragmentActivity) this.getActivity(), this.mWebView);
        jump2DetailsInterface = new Jump2DetailsInterface((FragmentActivity) this.getActivity(), this.mWebView);
        this.mWebView.addJavascriptInterface(this.mJsInterface, "ExternalEventJavascriptInterface");
        this.mWebView.addJavascriptInterface(new GirlDetailH5ClickInterface((FragmentActivity) this.getActivity()), GIRL_DETAIL_H5_INTERFACE_NAME);
        this.mWebView.addJavascriptInterface(jump2DetailsInterface, INFORMATION_H5_INTERFACE_NAME);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        this.mWebView.getSettings().setAppCacheEnabled(true);
        this.mWebView.getSettings().setLoadsImagesAutomatically(true);
        this.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.mWebView, true);
        }
        WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(), mWebView.getSettings());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the page update its subscription state after the user returns from a screen opened
        // by jump2SubscribeDetails.
        jump2DetailsInterface.onResume();
    }

    @Override
    public void onDestroy() {
        this.mWebView.removeJavascriptInterface("ExternalEventJavascriptInterface");
        this.mWebView.removeJavascriptInterface(GIRL_DETAIL_H5_INTERFACE_NAME);
        this.mWebView.removeJavascriptInterface(INFORMATION_H5_INTERFACE_NAME);
        // mJsInterface is still null if configWebView never ran, so the release is guarded.
        if (this.mJsInterface != null) {
            this.mJsInterface.onDestroy();
        }

        super.onDestroy();
    }
}
