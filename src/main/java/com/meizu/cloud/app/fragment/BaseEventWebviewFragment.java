package com.meizu.cloud.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.EventJavascriptInterface;
import com.meizu.cloud.app.core.navigation.InnerNavigationJsInterface;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.util.ToastUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import timber.log.Timber;

/**
 * An event (activity) web page: the page of getRequestUrl in a WebView, full screen or under the
 * action bar, with the event bridge (this fragment's @JavascriptInterface methods) and, when the
 * page asks for it, the bridge that opens the app's own screens.
 */
public abstract class BaseEventWebviewFragment extends BaseFragment
        implements BaseCommonActivity.WebViewBackPressedListener {

    protected FragmentActivity mActivity;
    protected WebView mWebView;
    protected ViewGroup mWebViewContainer;
    protected EventJavascriptInterface mEventJsInterface;
    protected InnerNavigationJsInterface mInnerNavigationJsInterface;

    private View mProgressView;
    private TextView mEmptyView;
    private boolean mFullScreen;
    private boolean mStatusBarShow = true;
    private boolean mDarkStatusBar = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mFullScreen = args.getBoolean("full_screen", false);
            mStatusBarShow = args.getBoolean("status_bar_show", true);
            mDarkStatusBar = args.getBoolean("dark_status_bar", true);
        }
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = "Page_activity";
        }
    }

    /**
     * The page sits in a frame of its own: a pager gives the view it holds pager layout params,
     * and the page's bottom margin follows the window insets (GameEventWebviewFragment).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(super.onCreateView(inflater, frame, savedInstanceState));
        return frame;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_event_webview, container, false);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mWebViewContainer = (ViewGroup) rootView.findViewById(R.id.activity_webView_container);
        mProgressView = rootView.findViewById(R.id.start_web_progress);
        mEmptyView = (TextView) rootView.findViewById(R.id.start_web_empty);
        mWebView = new WebView(mActivity);
        mWebViewContainer.addView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(createWebviewClient());
        mWebView.setWebChromeClient(createWebChromeClient());
        mEventJsInterface = new EventJavascriptInterface(this);
        mWebView.addJavascriptInterface(mEventJsInterface.getJavascriptInterface(),
                mEventJsInterface.getJavaScriptInterfaceName());
        InnerNavigationJsInterface.OnJSCallback callback = getInnerNavigationJSCallback();
        if (callback != null) {
            mInnerNavigationJsInterface = new InnerNavigationJsInterface();
            mInnerNavigationJsInterface.setJSCallback(callback);
            mWebView.addJavascriptInterface(mInnerNavigationJsInterface.getJavascriptInterface(),
                    mInnerNavigationJsInterface.getJavaScriptInterfaceName());
        }
        loadData();
    }

    protected InnerNavigationJsInterface.OnJSCallback getInnerNavigationJSCallback() {
        return null;
    }

    public String getRequestUrl() {
        if (checkDirectUrl(getArguments())) {
            return getDirectUrl(getArguments());
        }
        return getArguments() != null ? getArguments().getString("url", "") : "";
    }

    /** True when the arguments carry a whole address to load as it is. */
    protected boolean checkDirectUrl(Bundle args) {
        String url = getDirectUrl(args);
        return url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:"));
    }

    protected String getDirectUrl(Bundle args) {
        return args == null ? null : args.getString("url", null);
    }

    public void loadData() {
        if (mActivity != null && !NetworkUtil.isNetworkAvailable(mActivity)
                && !getRequestUrl().startsWith("file:")) {
            showEmptyView(getEmptyTextString(), true);
            return;
        }
        String url = getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            showEmptyView(getEmptyTextString(), false);
        } else {
            loadHtmlPage(url);
        }
    }

    protected void loadHtmlPage(String url) {
        if (mWebView == null) {
            return;
        }
        showProgress();
        mWebView.loadUrl(url);
    }

    protected void loadJavaScript(String script) {
        if (mWebView != null && !TextUtils.isEmpty(script)) {
            mWebView.loadUrl(script);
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

    /** True when the url was handed to another app; web and file pages load in place. */
    protected boolean handleUrl(String scheme, String url) {
        if (TextUtils.isEmpty(scheme) || "http".equals(scheme) || "https".equals(scheme)
                || "file".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
        return true;
    }

    public void showProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent() {
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showEmptyView(String text, boolean retry) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setText(text);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setOnClickListener(retry ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        } : null);
    }

    protected String getEmptyTextString() {
        if (mActivity != null && !NetworkUtil.isNetworkAvailable(mActivity)) {
            return getString(R.string.network_error);
        }
        return getString(R.string.server_error);
    }

    // ---- full screen and status bar ----

    public boolean fullScreen() {
        return mFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public boolean isStatusBarShow() {
        return mStatusBarShow;
    }

    public boolean isDarkStatusBar() {
        return mDarkStatusBar;
    }

    protected void setFullScreenFlag() {
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void clearFullScreenFlag() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void setupNotFullScreen() {
        clearFullScreenFlag();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
            String title = getArguments() != null ? getArguments().getString("title_name") : null;
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    protected void setupActionBar() {
        if (fullScreen()) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            if (isStatusBarShow()) {
                clearFullScreenFlag();
            } else {
                setFullScreenFlag();
            }
        } else {
            setupNotFullScreen();
        }
    }

    // ---- the event bridge: page script calls these ----

    @JavascriptInterface
    public void gotoAppInfoPage(String packageName) {
    }

    @JavascriptInterface
    public void gotoAppInfoPage(String packageName, int status) {
    }

    @JavascriptInterface
    public void imageUpload(String callback, String[] labels, String[] labelsText, String maxImages) {
    }

    @JavascriptInterface
    public void onSavePicture(String imageUrl) {
    }

    @JavascriptInterface
    public void onSharePicture(String imageUrl) {
    }

    @JavascriptInterface
    public int getRequestedOrientation() {
        Activity activity = getActivity();
        return activity != null ? activity.getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @JavascriptInterface
    public void setRequestedOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @JavascriptInterface
    public boolean launchApp(String packageName) {
        return false;
    }

    @JavascriptInterface
    public boolean uninstallApp(String packageName) {
        return false;
    }

    @JavascriptInterface
    public int getVersionCode(int uid, String packageName) {
        return -1;
    }

    @JavascriptInterface
    public boolean updateApp(int appId, String packageName) {
        return false;
    }

    @JavascriptInterface
    public boolean setClipContent(String content) {
        return false;
    }

    @JavascriptInterface
    public String getClipContent() {
        return "";
    }

    @JavascriptInterface
    public String getPhoneNumber() {
        return "";
    }

    @JavascriptInterface
    public void toHome(String type) {
    }

    @JavascriptInterface
    public void showStatusBar(final boolean visible) {
        mStatusBarShow = visible;
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    clearFullScreenFlag();
                } else {
                    setFullScreenFlag();
                }
            }
        });
    }

    @JavascriptInterface
    public void showStatusBar() {
        showStatusBar(true);
    }

    @JavascriptInterface
    public void hideStatusBar() {
        showStatusBar(false);
    }

    @JavascriptInterface
    public void showTitle(final String title) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.show();
                    actionBar.setTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitle() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        });
    }

    /** Shows a short notice on the main thread (script calls come on another one). */
    protected void showNoticeOnUi(final String notice) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mActivity, notice);
            }
        });
    }

    @Override
    public boolean onWebViewBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /** Downloads a game the page asked for, by the type of download the user chose. */
    protected void requestDownload(int appId, String packageName, int downloadType) {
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
