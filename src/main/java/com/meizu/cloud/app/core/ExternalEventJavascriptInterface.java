/*
 * Exposes native methods to a page in a WebView, and sends results back to the page by loading
 * javascript: URLs. Install buttons on the page go through network and Wi-Fi checks, then into the
 * inherited download flow. Download state changes return through notifyDownloadData as
 * notifyDownProgress calls. A page OAuth call goes from oauthRequest to requestTokenForAouth,
 * which gets a token and then has postOauthRequest send the API call. Each answer reaches the page
 * through a JS callback keyed by the page's callbackId. The mHasTokenRequest flag allows only one
 * token request at a time, and onDestroy must come last because it drops the WebView and disposes
 * pending requests.
 */
package com.meizu.cloud.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.account.OnBackFromAuthListener;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.request.RequestManager;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ExternalDownloadPresenter;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.cloud.base.viewholder.BusModel.SubscribeNotify;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.exception.AuthFailureException;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.FetchToken;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import retrofit2.HttpException;

import timber.log.Timber;

public class ExternalEventJavascriptInterface extends ExternalDownloadPresenter {

    private static final String TAG = "ExternalJS";

    /**
     * Preference file read by getAllLikes, which returns only its keys.
     */
    private static final String LIKE_FILE_NAME = "like.file.name";

    public static final String JS_NAME = "ExternalEventJavascriptInterface";
    private WebView mWebView;
    /**
     * Six slots: package name, button text, two empty strings, a constant true and the installed
     * flag; the quoted slots must be passed through escapeJsString first.
     */
    private final String JS_SET_BUTTON = "javascript:notifyDownProgress('%s','%s','%s','%s',%b,%b)";
    /**
     * Every OAuth template takes the page's callbackId first; the error templates format their
     * second argument with %s, so an int code such as -1 prints as -1.
     */
    private final String JS_OAUTH_TOKEN_SUCCESS = "javascript:onTokenSuccess('%s',%b)";
    private final String JS_OAUTH_TOKEN_ERROR = "javascript:onTokenError('%s','%s')";
    private final String JS_OAUTH_RESPONSE = "javascript:onOauthResponse('%s','%s')";
    private final String JS_OAUTH_ERROR = "javascript:onOauthError('%s','%s')";
    private MzAuth mzAuth;
    /**
     * Set at the start of requestTokenForAouth and cleared in each token callback; while it is
     * set, oauthRequest returns false and starts nothing.
     */
    private boolean mHasTokenRequest = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * 鉴权成功后，如果校验token不合法，若合法返回成功。不合法,重新获得token后只请求3次
     */
    private static final int INVALIDE_TOKEN_COUNT = 3;
    /**
     * Counts consecutive auth or HTTP failures of the OAuth call and resets on success or on the
     * final error. With a limit of 3, counts 0, 1 and 2 each trigger a retry, so the fourth
     * failure reaches the page.
     */
    private int mInvalideCount = 0;
    /**
     * Checked with matches(), so the whole path must fit; "/oauth/subscribe/123/subscribed"
     * matches, and because of [0-9]* so does a path with no digits.
     */
    private static final String SUBSCRIBE_PATTERN = "/oauth/subscribe/[0-9]*/subscribed";
    private static final String PAY_PATTERN = "/oauth/order/check_user_qualification";

    public ExternalEventJavascriptInterface(FragmentActivity context, WebView webView) {
        mContext = context;
        mWebView = webView;
        isH5Type = true;
        mzAuth = new MzAuth(context);
        initDownloader();
    }

    /**
     * Returns without feedback when the package is installed or there is no network; on a
     * non-Wi-Fi network it shows the cellular warning instead of downloading; otherwise it fetches
     * app details and passes them to handleResultDownload, and a failed fetch is ignored.
     */
    @JavascriptInterface
    public void onInstallButtonClick(final int appId, final String packageName, String
            iconUrl, final String btnText) {
        if (assertAppInstalled(packageName)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        if (!assertWifiActive(mContext)) {
            showCellularWarnDialog(appId, packageName, btnText);
            return;
        }
        startRequestingDetailData(new RequestDetailCallback() {
            @Override
            public void onSuccess(AppStructDetailsItem appStructDetailsItem) {
                handleResultDownload(appStructDetailsItem, appId, packageName, btnText, 0);
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        }, appId);
    }

    @JavascriptInterface
    public int getVersionCode(int adId, String adMd5) {
        return -1;
    }

    /**
     * Expects JSON such as {"action":"a","page":"detail","params":[{"key":"k","value":"v"}]},
     * which is logged as action a on page Page_detail with {k=v}.
     */
    @JavascriptInterface
    public void onUxipEvent(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = JSONArray.parseObject(json);
            if (jsonObject != null) {
                String action = jsonObject.getString("action");
                String page = jsonObject.getString("page");
                // The prefix is added before the emptiness check, so a missing page still ends the
                // method.
                if (!TextUtils.isEmpty(page) && !page.startsWith("Page_")) {
                    page = "Page_" + page;
                }
                if (TextUtils.isEmpty(action) || TextUtils.isEmpty(page)) {
                    return;
                }
                JSONArray jsonParams = jsonObject.getJSONArray("params");
                // Stays null when "params" is absent or empty, and becomes a map only once the
                // loop runs; entries with an empty key or value are skipped.
                Map<String, String> params = null;
                if (jsonParams != null) {
                    for (Object jsonParam : jsonParams) {
                        if (params == null) {
                            params = new HashMap();
                        }
                        // A non-object entry throws ClassCastException here, which the catch below
                        // swallows, so the whole event is dropped.
                        JSONObject paramsJSONObject = (JSONObject) jsonParam;
                        if (null != paramsJSONObject) {
                            String key = paramsJSONObject.getString("key");
                            String value = paramsJSONObject.getString("value");

                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                params.put(key, value);
                            }
                        }
                    }


                }
                StatisticsManager.instance().onEventOnlyForUXIP(action, page, params);
            }
        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public String getUserId() {
        String id = MzAccountUtil.getMZAccountUserId(mContext);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    @JavascriptInterface
    public String getIMEI() {
        return DeviceUtil.getPhoneIMEI(mContext);
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        return !TextUtils.isEmpty(packageName) && PackageManagerHelper.queryPackageInfoByPackageName(mContext, packageName) != null;
    }

    @JavascriptInterface
    public boolean isNightMode() {
        // True only when the global setting reads exactly "1"; an unset or other value gives
        // false.
        return "1".equals(android.provider.Settings.Global.getString(mContext.getContentResolver(), "flymelab_flyme_night_mode"));
    }

    @JavascriptInterface
    public String getFireware() {
        return DeviceUtil.getSystemDisplayVersion();
    }

    @JavascriptInterface
    public String getVersion() {
        return String.valueOf(PackageManagerHelper.getAppVersionCode(mContext, mContext.getPackageName()));
    }

    @JavascriptInterface
    public String getAllLikes() {
        Set<String> likes = SharedPrefer.from(mContext).open(LIKE_FILE_NAME).read().getAll().keySet();
        if (likes != null && !likes.isEmpty()) {
            return JSON.toJSONString(likes);
        }
        return "";
    }

    @JavascriptInterface
    public String commentClicked(String commentURL) {
        return "";
    }

    @JavascriptInterface
    public boolean updateApp(final int appId, final String packageName, String iconUrl, final String installText) {
        onInstallButtonClick(appId, packageName, iconUrl, installText);
        return false;
    }

    @JavascriptInterface
    public void notifyFirstGameData(final String packageName) {
        // Bridge methods are called on a WebView background thread, so the download refresh is
        // posted to the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDownloadDataChanged(packageName);
            }
        });
    }

    @JavascriptInterface
    public void onDestroy() {
        mWebView = null;
        reset();
        compositeDisposable.dispose();
    }

    @Override
    protected void notifyDownloadData(DownloadChangedData downloadChangedData) {
        if (downloadChangedData == null) {
            return;
        }
        // Package name and button text are escaped because they are inserted inside single-quoted
        // JS literals.
        String textTpl = String.format(JS_SET_BUTTON, escapeJsString(downloadChangedData.pkgName),
                escapeJsString(downloadChangedData.btnText), "", "", true, downloadChangedData.isInstalled);
        if (mWebView != null && !TextUtils.isEmpty(textTpl)) {
            mWebView.loadUrl(textTpl);
        }
    }

    @JavascriptInterface
    public void subscribeSuccess(int appId, String packageName, int subCount) {
        SubscribeCache.addSubscribeId(appId);
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = appId;
        event.packageName = packageName;
        event.subscribedCount = subCount;
        Bus.get().post(event);
        SubscribeNotify notify = new SubscribeNotify();
        notify.isSubscribe = true;
        Bus.get().post(notify);
        StatisticsManager.instance().onEventOnlyForUXIP("app_subscribed",
                "Page_news_detail", StatisticsUtil.buildH5Subscribe(String.valueOf(appId)));
    }

    @JavascriptInterface
    public void showToast(String text) {
        if (mContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void login() {
        if (mContext == null) {
            return;
        }
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
            }

            @Override
            public void onError(int code) {
                onAuthErrorHandle(code);
            }
        }, new OnBackFromAuthListener() {
            @Override
            public void onBackFromLogin(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK)
                    mWebView.reload();
            }
        }, true);
    }

    private void onAuthErrorHandle(int code) {
        // 4: the user cancelled the authorization
        if (code != 4) {
            // Every other error code shows the same generic toast.
            Toast.makeText(mContext, (mContext).getString(R.string.access_account_info_error), Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public boolean oauthRequest(String callbackId, final String bpath, final String bparams) {
        return requestTokenForAouth(callbackId, bpath, bparams, false);
    }

    /**
     * Shared exit to the page for all OAuth callbacks; it does nothing after onDestroy or for an
     * empty script.
     */
    protected void loadJavaScript(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean requestTokenForAouth(final String callbackId, final String bpath, final
    String bparams, boolean needLogin) {
        if (mHasTokenRequest) {
            return false;
        }
        mHasTokenRequest = true;
        Pattern pattern = Pattern.compile(SUBSCRIBE_PATTERN);
        Pattern pattern2 = Pattern.compile(PAY_PATTERN);
        // A null bpath would throw here after the flag was set, and the flag would stay set.
        if (pattern.matcher(bpath).matches() || pattern2.matcher(bpath).matches()) {
            Disposable disposable = FetchToken.from(mContext).fetch(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String token) throws Exception {
                    if (TextUtils.isEmpty(token)) {
                        // An empty token is reported with code -1, the same code used for a thrown
                        // error.
                        loadJavaScript(String.format(JS_OAUTH_TOKEN_ERROR, escapeJsString(callbackId), -1));
                    } else {
                        // This branch always reports isPassLogin as false to the page.
                        loadJavaScript(String.format(JS_OAUTH_TOKEN_SUCCESS, escapeJsString(callbackId), false));
                        postOauthRequest(callbackId, bpath, bparams);
                    }
                    mHasTokenRequest = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.w(throwable);
                    loadJavaScript(String.format(JS_OAUTH_TOKEN_ERROR, escapeJsString(callbackId), -1));
                    mHasTokenRequest = false;
                }
            });
            compositeDisposable.add(disposable);
        } else {
            // The lock is held only while checkAuth is called, not until its callbacks run.
            synchronized (this) {
                mzAuth.checkAuth(new AuthListener() {
                    @Override
                    public void onSuccess(String token, boolean isPassLogin) {
                        loadJavaScript(String.format(JS_OAUTH_TOKEN_SUCCESS, escapeJsString(callbackId), isPassLogin));
                        // When isPassLogin is true, the page gets onTokenSuccess with true and no
                        // API request is sent.
                        if (!isPassLogin) {
                            postOauthRequest(callbackId, bpath, bparams);
                        }
                        mHasTokenRequest = false;
                    }

                    @Override
                    public void onError(int code) {
                        loadJavaScript(String.format(JS_OAUTH_TOKEN_ERROR, escapeJsString(callbackId), code));
                        mHasTokenRequest = false;
                    }
                }, new OnBackFromAuthListener() {
                    @Override
                    public void onBackFromLogin(int requestCode, int resultCode, Intent data) {
                        // Only a login that ends with RESULT_OK reloads the page.
                        if (resultCode == Activity.RESULT_OK)
                            mWebView.reload();
                    }
                }, needLogin);
            }
        }
        return true;
    }

    private void postOauthRequest(final String callbackId, final String bpath, final String
            bparams
    ) {
        // Success resets the retry counter and sends the escaped response body to the page.
        EventJavascriptInterface.ResponseCallback callback = new EventJavascriptInterface.ResponseCallback() {
            @Override
            public void onSuccess(String strResponse) {
                loadJavaScript(String.format(JS_OAUTH_RESPONSE, escapeJsString(callbackId), escapeJsString(strResponse)));
                mInvalideCount = 0;
            }

            @Override
            public void onError(Throwable throwable) {
                // Auth and HTTP failures are treated as a bad token: the request is retried
                // through a fresh token request with needLogin true. Other errors go straight to
                // the page with the exception's simple class name.
                if (throwable instanceof AuthFailureException || throwable instanceof HttpException) {
                    if (mInvalideCount >= INVALIDE_TOKEN_COUNT) {
                        loadJavaScript(String.format(JS_OAUTH_ERROR, escapeJsString(callbackId), throwable
                                .getClass().getSimpleName()));
                        mInvalideCount = 0;
                    } else {
                        mInvalideCount++;
                        // If a token request is pending, this returns false, and this failure does
                        // not reach the page.
                        requestTokenForAouth(callbackId, bpath, bparams, true);
                    }
                } else {
                    loadJavaScript(String.format(JS_OAUTH_ERROR, escapeJsString(callbackId), throwable.getClass()
                            .getSimpleName()));
                    mInvalideCount = 0;
                }
            }
        };
        // False means bparams did not parse to a JSON object, so the page gets an error named
        // IllegalArgumentException.
        if (!postOauthRequest(mContext, bpath, bparams, callback)) {
            loadJavaScript(String.format(JS_OAUTH_ERROR, escapeJsString(callbackId), "IllegalArgumentException"));
        }
    }

    private boolean postOauthRequest(Context context, String bpath, String bparams, final
    EventJavascriptInterface.ResponseCallback callback) {

        // Resolves bpath against the runtime domain. Each JSON value is sent as String.valueOf of
        // the value, so {"id":5,"x":null} becomes id=5 and x=null as strings.
        String path = RequestConstants.getRuntimeDomainUrl(context, bpath);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(bparams);
        } catch (RuntimeException e) {
            // A parse failure is only logged; jsonObject stays null and the method returns false.
            Timber.w(e);
        }
        HashMap<String, String> param = new HashMap<>();
        if (jsonObject != null) {
            for (String key : jsonObject.keySet()) {
                param.put(key, String.valueOf(jsonObject.get(key)));
            }
            // For this path only, sn, imei and a millisecond timestamp are signed with
            // generateSign2; only the sign and the same ts are added to the request, not sn or
            // imei.
            if (bpath.equals("/oauth/worksheet/add")) {
                HashMap<String, String> hashMap = new HashMap<>();
                String sn = BasicDeviceParamProvider.getInstance(context).getSn();
                String imei = BasicDeviceParamProvider.getInstance(context).getImei();
                hashMap.put("sn", sn);
                hashMap.put("imei", imei);
                String ts = String.valueOf(System.currentTimeMillis());
                hashMap.put("ts", ts);
                String sign = RequestManager.generateSign2(hashMap, "SIGN_KEY_PLACEHOLDER");
                if (!TextUtils.isEmpty(sign)) {
                    param.put("sign", sign);
                }
                param.put("ts", ts);
            }

            // The request runs on the IO scheduler and results come back on the main thread, so
            // the callbacks can load scripts into the WebView.
            Disposable disposable = Api.gameService().request2Oauth(context, path, param)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String strResponse) {
                            callback.onSuccess(strResponse);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            callback.onError(throwable);
                        }
                    });
            compositeDisposable.add(disposable);
            return true;
        }
        return false;

    }
}
