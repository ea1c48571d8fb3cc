package com.meizu.open.pay.hybrid.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.WebView;

import com.meizu.open.pay.hybrid.BaseWebView;
import com.meizu.pay_hybrid.R;

/**
 * A pay page: its web view with a loading, a no-network and a network-error overlay.
 */
public class HybridView extends FrameLayout {
    private BaseWebView mWebView;
    private View mLoadingView;
    private View mNoNetworkView;
    private View mNetworkErrorView;

    public HybridView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.web_pay_hybrid_view, this, true);
        mWebView = (BaseWebView) findViewById(R.id.web_pay_webview);
        mLoadingView = findViewById(R.id.web_pay_loading);
        mNoNetworkView = findViewById(R.id.web_pay_no_network);
        mNetworkErrorView = findViewById(R.id.web_pay_network_error);
        mWebView.initWebViewSettings();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setNoNetworkClickListener(OnClickListener listener) {
        mNoNetworkView.setOnClickListener(listener);
    }

    public void setNetworkErrorClickListener(OnClickListener listener) {
        mNetworkErrorView.setOnClickListener(listener);
    }

    public void startLoading() {
        mNoNetworkView.setVisibility(GONE);
        mNetworkErrorView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        mLoadingView.setVisibility(GONE);
    }

    public void showNoNetwork() {
        mLoadingView.setVisibility(GONE);
        mNetworkErrorView.setVisibility(GONE);
        mNoNetworkView.setVisibility(VISIBLE);
    }

    public void showNetworkError() {
        mLoadingView.setVisibility(GONE);
        mNoNetworkView.setVisibility(GONE);
        mNetworkErrorView.setVisibility(VISIBLE);
    }

    public void destroy() {
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
    }
}
