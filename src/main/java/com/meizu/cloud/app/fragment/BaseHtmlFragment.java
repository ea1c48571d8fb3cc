package com.meizu.cloud.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meizu.cloud.base.fragment.BaseLoadViewFragment;

import flyme.support.v7.app.ActionBar;

import timber.log.Timber;

/**
 * Shows the web page of its "url" argument, titled by "title_name". Links of the web load in
 * place; other schemes go to the app that handles them.
 */
public class BaseHtmlFragment extends BaseLoadViewFragment {

    private WebView mWebView;
    protected String mUrl;
    protected String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("url", null);
            mTitle = args.getString("title_name", null);
        }
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "Page_html";
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        layout.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(createWebviewClient());
        mWebView.setWebChromeClient(createWebChromeClient());
        loadData();
    }

    @Override
    protected boolean loadData() {
        if (mWebView == null || TextUtils.isEmpty(mUrl)) {
            showEmptyView(getEmptyTextString(), false);
            return false;
        }
        showProgress();
        mWebView.loadUrl(mUrl);
        return true;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null && !TextUtils.isEmpty(mTitle)) {
            actionBar.setTitle(mTitle);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public WebViewClient createWebviewClient() {
        return new WebViewClient() {
            private boolean mLoadFailed;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(Uri.parse(url).getScheme(), url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadFailed = false;
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mLoadFailed) {
                    showContent();
                }
                if (TextUtils.isEmpty(mTitle) && getActionBar() != null && !TextUtils.isEmpty(view.getTitle())) {
                    getActionBar().setTitle(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadFailed = true;
                showEmptyView(getEmptyTextString(), true);
            }
        };
    }

    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    /**
     * True when the url was handed to another app; web and file pages load in place.
     */
    protected boolean handleUrl(String scheme, String url) {
        if (TextUtils.isEmpty(scheme) || "http".equals(scheme) || "https".equals(scheme)
                || "file".equals(scheme) || "about".equals(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
        return true;
    }

    protected void showContent() {
        hideProgress();
        hideEmptyView();
    }

    protected void hideContent() {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    public void showEmptyView(String text, boolean retry) {
        showEmptyView(text, null, retry ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                retryLoad();
            }
        } : null);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
