/*
 * Shows a forum page in a WebView and signs the user into it with their account token. loadData
 * reads the start URL, the login URL and an optional cookie string from the fragment arguments,
 * then replaces the shared cookie store with those cookies before loading. When the page navigates
 * to a forum login link, the WebViewClient stops it and runs account auth. loginH5 then loads the
 * login URL with the token, the user id and a redirect back to the start page, so loadData must
 * have filled both URLs first. Image uploads from the page go through a picker and come back in
 * onActivityResult. All cookies are cleared when the fragment is destroyed.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.util.SslErrorHandlerDialogUtils;
import com.meizu.flyme.rx.Bus;

public class GameNaviLoginForumFragment extends GameRechargeHelpFragment implements BaseCommonActivity.WebViewBackPressedListener {

    /**
     * Created in onCreate; loginNavi needs it, so that method cannot run before onCreate.
     */
    protected MzAuth mzAuth;
    /**
     * Holds the latest access token from checkAuth, which loginH5 appends to the login URL.
     */
    protected String mToken;
    /**
     * URL seen on the last handled back press, kept so a repeat back on the same page is not
     * swallowed.
     */
    private String mCurrentUrl;
    /**
     * Start page from the "url" argument, also sent as the redirect target after H5 login.
     */
    private String iniUrl;
    /**
     * Base of the H5 login URL; when a page load finishes at exactly this URL, its cookies are
     * read.
     */
    private String loginUrl;
    private LoginStatusChangeListener mLoginStatusChangeListener;
    /**
     * Cookie string read from CookieManager when loginUrl finishes loading.
     */
    private String cookiceStr;

    public void setLoginStatusChangeListener(LoginStatusChangeListener loginStatusChangeListener) {
        this.mLoginStatusChangeListener = loginStatusChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Activity_Page_forum";
        super.onCreate(savedInstanceState);
        mzAuth = new MzAuth(this);
        // Only fires here if setLoginStatusChangeListener was called before the fragment was
        // created.
        if (mLoginStatusChangeListener != null){
            mLoginStatusChangeListener.onH5LoginSuccess();
        }
        if (mActivity != null) {
            // synCookies calls CookieSyncManager.getInstance(), which requires this createInstance
            // call to have run first.
            CookieSyncManager.createInstance(mActivity);
        }
    }

    @Override
    protected void initView(View headerView) {
        super.initView(headerView);
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setDisplayZoomControls(false);
        WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(), getWebView().getSettings());
        ((BaseCommonActivity) getActivity()).setWebViewBackPressedListener(this);
        ((BaseCommonActivity) getActivity()).setOptionBackClickListener(null);
    }

    @Override
    protected void fitsSystemWindow(View headerView) {
        //don't fit the system window
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (getArguments() == null) {
            return;
        }
    }

    @Override
    public WebViewClient createWebviewClient() {
        return new WebViewClient() {

            private boolean hasError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("https://gamebbs.meizu.com") && url.contains("login") && url.contains("gamebbs") && url.contains("meizu") || url.startsWith("https://login.flyme.cn/mlogin.html")) {
                    loginNavi();
                    return true;
                }
                // Any other URL is passed to handleUrl with its scheme, whose result decides
                // whether the WebView loads it.
                return handleUrl(Uri.parse(url).getScheme(), url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorHandlerDialogUtils.showDialog(getActivity(), handler);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Reset on each new page, so an error from an earlier load does not hide this one.
                hasError = false;
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hasError) {
                    hideContent();
                } else {
                    // The login page's cookies are captured only on an exact string match with
                    // loginUrl.
                    if (!TextUtils.isEmpty(loginUrl) && loginUrl.equals(url)) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookiceStr = cookieManager.getCookie(url);
                    }
                    showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Makes the coming onPageFinished hide the content instead of showing it.
                hasError = true;
                showEmptyView(getEmptyTextString(), true);
            }
        };
    }

    private void loginNavi() {
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(final String accessToken, final boolean isPassLogin) {
                // The auth callback can arrive after the fragment has left its activity; then
                // nothing is loaded.
                if (getActivity() == null) {
                    return;
                }
                mToken = accessToken;
                loginH5();
                if (mLoginStatusChangeListener != null) {
                    mLoginStatusChangeListener.onH5LoginSuccess();
                }
                // The token is broadcast only when it was got through the login page.
                if (isPassLogin) {
                    Bus.get().post(new SyncTokenAction().setToken(accessToken));
                }
            }

            @Override
            public void onError(int errorCode) {
                onAuthErrorHandle(errorCode);
            }
        });
    }

    private void loginH5() {
        CookieManager cookieManager = CookieManager.getInstance();
        cleanCookice(cookieManager);
        String h5LoginUrl = loginUrl;
        if (h5LoginUrl != null && h5LoginUrl.contains("?")) {
            h5LoginUrl += "&access_token=" + mToken + "&uid=" + MzAccountUtil.getMZAccountUserId(getActivity());
        } else {
            h5LoginUrl += "?access_token=" + mToken + "&uid=" + MzAccountUtil.getMZAccountUserId(getActivity());
        }
        // Encoding keeps the "?" and "&" inside iniUrl from splitting into the login URL's own
        // query.
        h5LoginUrl += "&redirect=" + Uri.encode(iniUrl);
        loadHtmlPage(h5LoginUrl);
    }

    protected void onAuthErrorHandle(int errorCode) {
        if (!this.isAdded()) {
            return;
        }
        // Code 1 shows the account-info error, code 4 shows nothing, and every other code shows
        // the out-of-date message.
        if (errorCode == 1) {
            AlertUtil.showDialog(getActivity(), this.getString(R.string.access_account_info_error));
        } else if (errorCode != 4) {
            AlertUtil.showDialog(getActivity(), this.getString(R.string.access_account_info_out_date));
        }
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The array-style callback; the flag tells onActivityResult to deliver a Uri[]
                // rather than a single Uri.
                mUploadMessage = filePathCallback;
                mLegacyUpload = false;
                final Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, getString(R.string.game_forum_upload_title)), FILECHOOSER_RESULTCODE);
                return true;
            }

            // Older WebView hooks, not overrides; acceptType and capture are ignored and an image
            // picker is always opened.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "", "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, "", "");
            }

            // The legacy path stores a single-Uri callback, so mLegacyUpload is set to true.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                mLegacyUpload = true;
                final Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, getString(R.string.game_forum_upload_title)), FILECHOOSER_RESULTCODE);
            }
        };
    }

    /**
     * Request code used to tell the picker's result apart from others reaching onActivityResult.
     */
    public static final int FILECHOOSER_RESULTCODE = 4097;
    private ValueCallback mUploadMessage;
    private boolean mLegacyUpload;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or ones with no pending callback, go to the superclass.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(data.getDataString())) {
                    if (mLegacyUpload) {
                        mUploadMessage.onReceiveValue(Uri.parse(data.getDataString()));
                    } else {
                        mUploadMessage.onReceiveValue(new Uri[]{Uri.parse(data.getDataString())});
                    }
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            } else {
                // A cancelled pick or empty data still answers the page's callback with null.
                mUploadMessage.onReceiveValue(null);
            }
            // Cleared so the same callback is not answered twice.
            mUploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface LoginStatusChangeListener{
        void onH5LoginSuccess();
    };

    @Override
    public void onDestroy() {
        if (getActivity() instanceof BaseCommonActivity) {
            ((BaseCommonActivity) getActivity()).removeWebViewBackPressedListener();
        }
        // removeAllCookies(ValueCallback) exists only from Lollipop onward, hence the version
        // check.
        if (DeviceUtil.isLollipopOrBigger()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onWebViewBackPressed() {
        // Returning true means the WebView handled back; returning false leaves it to the
        // activity. If goBack left the URL unchanged, for example because a page redirects, the
        // second press on that URL returns false so the user can still leave.
        if (getWebView() != null && getWebView().canGoBack()) {
            //获取当前网址，如果和上次回退的网页一样，不予理睬
            String url = getWebView().getUrl();
            if (mCurrentUrl != null && mCurrentUrl.equals(url)) {
                return false;
            }
            mCurrentUrl = url;
            getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        // With no network, the empty view is shown and no arguments are read, so iniUrl and
        // loginUrl stay unset.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showEmptyView(getEmptyTextString(), true);
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        iniUrl = args.getString("url");
        loginUrl = args.getString(FragmentArgs.URL_LOGIN);
        mCookies = args.getString(FragmentArgs.COOKIES);
        if (TextUtils.isEmpty(iniUrl)) {
            showEmptyView(getEmptyTextString(), false);
            return;
        }
        // With no cookie argument, the page loads using whatever cookies the store already holds.
        if (TextUtils.isEmpty(mCookies)) {
            loadHtmlPage(iniUrl);
            return;
        }
        // Cookie setup and page load run in the same runnable, so the load comes after the sync.
        ui().async(new Runnable() {
            @Override
            public void run() {
                synCookies(iniUrl, mCookies);
                loadHtmlPage(iniUrl);
            }
        });
    }

    private String mCookies;

    public void synCookies(String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cleanCookice(cookieManager);

        // Cookies are split on single spaces. For example, "a=1; b=2" sets "a=1;" and then "b=2"
        // for the URL.
        String[] cookiesArray = cookies.split(" ");
        for (String cookie : cookiesArray) {
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Turns on cookie acceptance and removes session and persistent cookies, leaving the store
     * empty before new cookies are set.
     */
    private void cleanCookice(CookieManager cookieManager) {
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }
}
