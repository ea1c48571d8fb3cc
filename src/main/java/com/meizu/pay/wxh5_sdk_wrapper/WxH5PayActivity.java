/*
 * Runs a payment by loading a given URL, with referer headers, in a hidden WebView and waiting for
 * the page to lead to a wx app URL, which is then handed to another activity. onCreate calls init,
 * which checks the extras, builds the WebView and loading view and calls start. start loads the
 * page and starts a timeout checker. shouldOverrideUrlLoading launches the app and stops the
 * checker, and onResume then reports success. mResponse is set to null after its first callback,
 * so each instance reports at most once: success, an error, or a null-message error from
 * onDestroy.
 */
package com.meizu.pay.wxh5_sdk_wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.pay_base_channel.IPayChannelLoading;
import com.meizu.pay_base_channel.PayChannelLoger;
import com.meizu.pay_base_channel.PayChannelManager;

import java.lang.ref.WeakReference;

public class WxH5PayActivity extends Activity {
    private static final String TAG = "WxH5PayActivity";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_REFERER = "referer";
    private static final String EXTRA_RESPONSE = "response";

    private String mUrl;
    private String mReferer;
    private MzThirdPartyPayResponse mResponse;
    private WebView mWebView;
    private boolean mWxActivityStarted = false;
    private boolean mBackCancel = false;
    private UrlLoadTimeoutChecker mUrlLoadTimeoutChecker;
    private AsyncTask<Void, Void, String> mRequestTask;
    private IPayChannelLoading mLoadingView;
    /**
     * Only URLs that WxH5Util.isWxAppAction accepts are intercepted; every other URL, and every
     * URL after a back press, goes to the default handling and loads in the WebView.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PayChannelLoger.trace(TAG, "shouldOverrideUrlLoading");
            if (mBackCancel || !WxH5Util.isWxAppAction(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true below stops the WebView from loading the app URL, so the dialog and
            // timer are stopped here first.
            hideLoading();
            cancelTimeoutChecker();
            // Kept in a field so onResume can report success when the user comes back from the
            // launched app.
            mWxActivityStarted = WxH5Util.startWxActivity(WxH5PayActivity.this, url);
            PayChannelLoger.w(TAG, "start wx activity:" + mWxActivityStarted);
            if (!mWxActivityStarted) {
                notifyError(getString(R.string.pay_base_channel_pay_unknown_error));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PayChannelLoger.trace(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PayChannelLoger.trace(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            PayChannelLoger.e(TAG, "onReceivedError:" + error);
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * Packs the three extras that init reads back; the response travels as a Parcelable extra.
     */
    public static final Intent getStartIntent(Context context, String url, String referer,
                MzThirdPartyPayResponse response) {

        Intent intent = new Intent(context, WxH5PayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_REFERER, referer);
        intent.putExtra(EXTRA_RESPONSE, response);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayChannelLoger.w(TAG, "wx h5 activity onCreate");

        init();
    }

    /**
     * All three extras are required. If any is missing, the activity finishes before mLoadingView
     * is created, and the catch in hideLoading absorbs that null. A response that was passed is
     * still answered by onDestroy.
     */
    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            mUrl = intent.getStringExtra(EXTRA_URL);
            mReferer = intent.getStringExtra(EXTRA_REFERER);
            mResponse = intent.getParcelableExtra(EXTRA_RESPONSE);
        }

        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mReferer) || null == mResponse) {
            finish();
            return;
        }

        WebView webView = setupWebView();
        setContentView(webView);

        mLoadingView = PayChannelManager.getPayLoadingBuilderInstance().instancePayChannelLoading(WxH5PayActivity.this);
        // The user cannot dismiss the dialog; it goes away only through hideLoading.
        mLoadingView.setCancelable(false);
        start();
    }

    private WebView setupWebView() {
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The WebView stays GONE and is only used to follow the page to the app URL.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewClient(mWebViewClient);

        return mWebView;
    }

    private void start() {
        PayChannelLoger.trace(TAG, "start load wx url");
        // on Android 4.4.x the page is fetched manually and then handed to the web view
        if(isSpecialOsVersion()) {
            // Holding the task lets onDestroy cancel it.
            mRequestTask = new HtmlLoadRequestTask(mWebView, mUrl, mReferer);
            mRequestTask.execute();
        } else {
            mWebView.loadUrl(mUrl, WxH5Util.getExtraHeaders(mReferer));
        }
        // Started on both load paths, so a page that never reaches the app URL ends in the timeout
        // error.
        startTimeoutChecker();
    }

    @Override
    protected void onResume() {
        PayChannelLoger.trace(TAG, "onResume");
        super.onResume();
        // Coming back to this activity after the app launched is reported as success; nothing
        // checks the result inside the launched app.
        if (mWxActivityStarted) {
            PayChannelLoger.w("resume after WxActivityStarted");
            notifySuccess();
        }
    }

    @Override
    protected void onPause() {
        PayChannelLoger.trace(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PayChannelLoger.w(TAG, "wx h5 activity onDestroy");
        hideLoading();
        super.onDestroy();
        // Reached when nothing was reported yet, for example after a back press. Code 0 with a
        // null message, which WeakRefResponse maps to a cancel.
        if (null != mResponse) {
            mResponse.onError(0, null);
            mResponse = null;
        }
        // After cancel, isCancelled makes showHtml skip touching the WebView.
        if(null != mRequestTask && !mRequestTask.isCancelled()) {
            mRequestTask.cancel(true);
        }
        cancelTimeoutChecker();
    }

    @Override
    public void onBackPressed() {
        PayChannelLoger.trace(TAG, "onBackPressed");
        // Stops later app URLs from being intercepted and keeps onLoadingTimeout from showing the
        // dialog; onDestroy then reports the cancel.
        mBackCancel = true;
        finish();
    }

    /**
     * Exceptions are ignored, for example when the window can no longer show the dialog.
     */
    private void startLoading() {
        try {
            mLoadingView.setMessage(getString(R.string.wxh5_loading_tip));
            if (!mLoadingView.isShowing()) {
                mLoadingView.show();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void hideLoading() {
        try {
            if (mLoadingView.isShowing()) {
                mLoadingView.dismiss();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void notifyError(String message) {
        if (null != mResponse) {
            mResponse.onError(0, message);
            // Cleared so the onDestroy that follows finish sends no second callback.
            mResponse = null;
        } else {
            PayChannelLoger.e(TAG, "notifyError while response is null");
        }
        finish();
    }

    private void notifySuccess() {
        if (null != mResponse) {
            mResponse.onResult(null);
            mResponse = null;
        } else {
            PayChannelLoger.e(TAG, "notifySuccess while response is null");
        }
        finish();
    }

    /**
     * onLoadingTimeout only shows the dialog while still waiting for the app URL. onTimeout
     * reports an error and finishes.
     */
    private void startTimeoutChecker() {
        mUrlLoadTimeoutChecker = new UrlLoadTimeoutChecker(new UrlLoadTimeoutChecker.ITimeoutListener() {
            @Override
            public void onLoadingTimeout() {
                if (!mWxActivityStarted && !mBackCancel) {
                    startLoading();
                }
            }

            @Override
            public void onTimeout() {
                notifyError(getString(R.string.wxh5_load_timeout));
            }
        });
        mUrlLoadTimeoutChecker.start();
    }

    private void cancelTimeoutChecker() {
        if (null != mUrlLoadTimeoutChecker) {
            mUrlLoadTimeoutChecker.cancel();
            mUrlLoadTimeoutChecker = null;
        }
    }

    /**
     * Matches on the release string prefix: "4.4.2" is special, but "4.4" is not, because the
     * trailing dot is required.
     */
    private boolean isSpecialOsVersion() {
        String version = Build.VERSION.RELEASE;
        if(!TextUtils.isEmpty(version) && version.startsWith("4.4.")) {
            PayChannelLoger.e("special android version:" + version);
            return true;
        }
        return false;
    }

    /**
     * Fetches the page on a background thread with the referer headers. It holds the WebView only
     * through a weak reference, so a pending task does not keep it in memory.
     */
    private static class HtmlLoadRequestTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<WebView> mWebView;
        private final String mUrl;
        private final String mReferer;

        private HtmlLoadRequestTask(WebView webView, String url, String referer) {
            mWebView = new WeakReference<>(webView);
            mUrl = url;
            mReferer = referer;
        }

        @Override
        protected String doInBackground(Void... params) {
            String html = null;
            try {
                PayChannelLoger.trace("start load wx html!");
                SimpleHttpRequest request = new SimpleHttpRequest(mUrl);
                request.addHeaders(WxH5Util.getExtraHeaders(mReferer));
                // Any failure leaves html null, which showHtml treats as a failed fetch.
                html = request.execute();
            } catch(Exception e) {
                // do nothing
            }
            return html;
        }

        @Override
        protected void onPostExecute(String html) {
           showHtml(html);
        }

        protected void showHtml(String html) {
            try {
                PayChannelLoger.trace("end load wx html:" + (!TextUtils.isEmpty(html)));
                WebView webView = mWebView.get();
                // Skipped when onDestroy cancelled the task or the WebView was already collected.
                if(!isCancelled() && null != webView) {
                    if(!TextUtils.isEmpty(html)) {
                        // The fetched markup is loaded with no base URL. An empty or failed fetch
                        // falls back to loadUrl with the same headers below.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    } else {
                        PayChannelLoger.trace("load wx page normal");
                        webView.loadUrl(mUrl, WxH5Util.getExtraHeaders(mReferer));
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
