/*
 * Shows a game's forum in an embedded WebView whose URL is signed with the user's account token,
 * and sends later navigation and post actions to a separate login-forum page. Arguments supply the
 * app id, forum URL, category and key color; initView sets up the WebView and starts fetchData,
 * which gets a token on a worker thread, appends it and the user id to the URL and loads it. The
 * post button, or a ForumJump bus event for the same app, takes a forum id, fetches a token, and
 * either runs the interactive login or opens the post-thread page. Several fields are shared
 * across these paths: token, the cookie string captured after each finished page, and isFirstLoad,
 * which keeps the first navigation in place and sends later ones to new pages. The LoadDataView
 * and the WebView swap visibility to show progress, an error with optional retry, or content.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.GameDetailJavascriptInterface;
import com.meizu.cloud.app.core.JavascriptBridge;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.TopChecker;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.exception.ErrorCodeException;
import com.meizu.exception.IntentException;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameNaviLoginForumFragment;
import com.meizu.flyme.gamecenter.gamedetail.deal.ForumJump;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.util.SslErrorHandlerDialogUtils;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.UrlHandler;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.util.NavigationBarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseFragment implements TopChecker {

    /**
     * Cookies for the last page that finished without error. cleanCookice empties it before each
     * token fetch, and loadHtmlInSinglePage passes it to the child page.
     */
    private String cookiceStr;
    private String txtColor;
    /**
     * Key color from the "light.color" argument or keyColorUpdate. Color.TRANSPARENT (0) leaves
     * the LoadDataView text colors unchanged.
     */
    private int lightColor;
    /**
     * ARGB hex form of lightColor, for example 0xFF336699 becomes "#ff336699". It is given to the
     * JavaScript interface.
     */
    private String lighterIconColorStr;

    private GameCategory gameCategory;
    private WebView detailsWebView;
    private UrlHandler urlHandler;

    private LoadDataView detailsLdv;
    private String token;
    private MzAuth mzAuth;
    private InstallProgressBarLayout forumInstallPb;
    private Context context;

    /**
     * Base post-thread address. The forum id is appended directly, so the value must end with the
     * fid parameter name.
     */
    private String issueUrl =
            "https://bbs.example/gamesdk.php?mod=postthread&fid=";
    /**
     * True until the first URL override in DetailsWebViewClient; after that, non-listing links
     * open in a separate page. loadData sets it back to true.
     */
    private boolean isFirstLoad = true;
    private boolean isNewPageOpen = false;
    /**
     * Set through setNeedReload. loadHtmlInSinglePage sets it when a child page opens while no
     * token is held.
     */
    private boolean needReload = false;
    private int appId;

    /**
     * Takes everything after the first "fid=" in forumUrl as the forum id, for example
     * "...mod=forumdisplay&fid=123" gives "123". A null URL or a URL without the parameter leaves
     * the id empty, and addPosts then does nothing.
     */
    private View.OnClickListener postForumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String fid = "";
            try {
                int fidIndex = forumUrl == null ? -1 : forumUrl.indexOf("fid=");
                if (fidIndex >= 0) {
                    fid = forumUrl.substring(fidIndex + 4);
                }
            } catch (StringIndexOutOfBoundsException ignored) {

            }
            addPosts(fid);
            // Records the click as a UX event, with the app id converted to a string.
            StatisticsManager.instance().onEventOnlyForUXIP("detail_post_click",
                    mPageName, StatisticsUtil.buildDetailAppMap("" + appId));
        }
    };
    /**
     * Request code that links the picker result in onActivityResult to the pending WebView upload
     * callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 4097;
    /**
     * File-chooser callback held until onActivityResult answers it. It is cleared after each
     * answer, so a result is delivered once.
     */
    private ValueCallback mUploadMessage;
    /**
     * Read from the "url" argument in createView. It is the base for token-signed loads and the
     * source of the post button's forum id.
     */
    private String forumUrl;

    /**
     * Arguments are attached only when non-null. createView later reads "app.id" and "url" from
     * them.
     */
    public static ForumFragment newInstance(Bundle args) {
        ForumFragment fragment = new ForumFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNavigationBarGray(false);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Bound to this fragment; come2Login uses it for the interactive account check.
        mzAuth = new MzAuth(this);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The title comes from the optional "title_name" argument. Without it, the base class
        // title stays.
        if (getArguments() != null && getArguments().containsKey("title_name")) {
            String titleName = getArguments().getString("title_name", "");
            getActionBar().setTitle(titleName);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cached context is used later for resources, token calls and network checks, so those
        // steps depend on createView having run.
        context = getActivity();
        appId = getArguments().getInt("app.id");
        forumUrl = getArguments().getString("url");
        return inflater.inflate(R.layout.fragment_forum, container, false);
    }

    @Override
    protected void initView(View view) {
        detailsWebView = (WebView) view.findViewById(R.id.forum_wv);
        detailsLdv = (LoadDataView) view.findViewById(R.id.forum_ldv);
        forumInstallPb = (InstallProgressBarLayout) view.findViewById(R.id.forum_round_corner_button);
        forumInstallPb.setOnClickListener(postForumListener);
        initWebView();
        // With a navigation bar, the button height and the WebView bottom margin use the
        // dimensions made for that layout; otherwise the "_normal" ones. This keeps the web
        // content above the post button.
        if (NavigationBarUtils.isHaveNavigationBar(getActivity())) {
            NavigationBarUtil.modifyViewHeight(forumInstallPb,
                    R.dimen.app_info_install_btn_round_height, context);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailsWebView
                    .getLayoutParams();
            params.bottomMargin = (int) context.getResources()
                    .getDimension(R.dimen.app_info_bottom_height);
            detailsWebView.setLayoutParams(params);
        } else {
            NavigationBarUtil.modifyViewHeight(forumInstallPb,
                    R.dimen.app_info_install_btn_round_height_normal, context);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailsWebView
                    .getLayoutParams();
            params.bottomMargin = (int) context.getResources()
                    .getDimension(R.dimen.app_info_bottom_height_normal);
            detailsWebView.setLayoutParams(params);
        }
    }

    /**
     * Disables caching so every load goes to the network, and enables JavaScript, DOM storage and
     * a wide viewport. initData must run before createJavascriptInterfaces because it sets the
     * category and colors that the bridge is built from.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        if (null != detailsWebView) {
            detailsWebView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = detailsWebView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setAllowFileAccess(true);// 设置可以访问文件
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Text zoom is set by the shared helper from the application context.
            WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(), webSettings);

            detailsWebView.setWebViewClient(new DetailsWebViewClient());
            detailsWebView.setWebChromeClient(new DetailsWebChromeClient());
            initData();
            List<JavascriptBridge> bridgeInterfaces = createJavascriptInterfaces();
            if (null != bridgeInterfaces) {
                for (JavascriptBridge javascriptBridge : bridgeInterfaces) {
                    detailsWebView.addJavascriptInterface(javascriptBridge.getJavascriptInterface(),
                            javascriptBridge.getJavaScriptInterfaceName());
                }
            }
            // Created last. Until it exists, shouldOverrideUrlLoading loads URLs directly in the
            // WebView.
            urlHandler = new UrlHandler(getActivity(), detailsWebView);
        }
    }

    /**
     * Reads the category and key color, applies the colors, then starts the token-signed load of
     * forumUrl. Without arguments nothing is loaded.
     */
    private void initData() {
        Bundle arg = this.getArguments();
        if(arg != null){
            gameCategory = (GameCategory) arg.getSerializable("details.category");
            lightColor = arg.getInt("light.color", 0);
            keyColorSet();
            // 加载WebView URL
            fetchData(forumUrl);
        }
    }

    /**
     * The text color is fixed at white with alpha CC. It is applied to the LoadDataView only when
     * a non-transparent key color is set, while lighterIconColorStr is recomputed every time.
     */
    private void keyColorSet(){
        txtColor = "#CCFFFFFF";
        lighterIconColorStr = getColorStr(lightColor);

        if (lightColor != Color.TRANSPARENT) {
            detailsLdv.getTextView().setTextColor(Color.parseColor(txtColor));
            detailsLdv.setEmptyTitleColor(Color.parseColor(txtColor));
        }
    }

    /**
     * Changes the key color after creation, but only recolors the LoadDataView. The JavaScript
     * bridge keeps the colors it was given in initWebView.
     */
    public void keyColorUpdate(int lightColor){
        this.lightColor = lightColor;
        keyColorSet();
    }

    /**
     * Builds "#AARRGGBB" in lowercase with two digits per channel. For example, alpha 255, red 10,
     * green 0 and blue 128 give "#ff0a0080".
     */
    private String getColorStr(int color) {
        StringBuilder sb = new StringBuilder("#");
        sb.append(intTotoHexString(Color.alpha(color)))
                .append(intTotoHexString(Color.red(color)))
                .append(intTotoHexString(Color.green(color)))
                .append(intTotoHexString(Color.blue(color)));
        return sb.toString();
    }

    /**
     * Integer.toHexString of a value from 0 to 255 gives one or two digits, and a single digit
     * gets a leading zero: 10 gives "a", which becomes "0a". An empty result falls back to "00".
     */
    private String intTotoHexString(int colorValue) {
        String hex = Integer.toHexString(colorValue);
        if (!TextUtils.isEmpty(hex) && hex.length() == 1) {
            hex = "0" + hex;
        }
        if(TextUtils.isEmpty(hex)){
            hex = "00";
        }
        return hex;
    }

    /**
     * Builds the single bridge from the current field values. Color changing is enabled only for
     * the KEYPONIT category, and the theme color is passed as an empty string.
     */
    private List<JavascriptBridge> createJavascriptInterfaces() {
        List<JavascriptBridge> list = new ArrayList<>();

        GameDetailJavascriptInterface gameDetailJavascriptInterface = new GameDetailJavascriptInterface();
        gameDetailJavascriptInterface.setNeedChangeColor( gameCategory == GameCategory.KEYPONIT ? true : false);
        gameDetailJavascriptInterface.setThemeColor("");
        gameDetailJavascriptInterface.setTextColor(txtColor);
        gameDetailJavascriptInterface.setLighterThemeColor(lighterIconColorStr);
        list.add(gameDetailJavascriptInterface);
        return list;
    }
    /**
     * Listens on the event bus until detach. Only events whose id equals this fragment's appId
     * call addPosts with the event's fid, and errors are swallowed.
     */
    private void subscribePosts () {
        Bus.get().on(ForumJump.class)
                .observeOn(Schedulers.computation())
                .compose(this.<ForumJump>bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<ForumJump>() {
                    @Override
                    public void accept(ForumJump data) throws Exception {
                        if (data.id == appId) {
                            addPosts(data.fid);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ignore
                    }
                });
    }

    /**
     * A null or empty fid is ignored. Otherwise a token fetch starts, which leads to either the
     * login check or the post page.
     */
    public void addPosts (String fid) {
        if (!TextUtils.isEmpty(fid)) {
            fetchToken(fid);
        }
    }

    /**
     * Without a token, runs the interactive auth check, and on success reloads the forum through
     * loadData rather than opening the post page. With a token, opens the post-thread page for
     * this fid.
     */
    private void come2Login (final String fid) {
        if (TextUtils.isEmpty(token)) {
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    // The callback can arrive after the activity is gone, so nothing is loaded
                    // then.
                    if (getActivity() == null) {
                        return;
                    }
                    loadData();
                    if (isPassLogin) {
                        // Only a token obtained through the login page is broadcast to other token
                        // holders.
                        Bus.get().post(new SyncTokenAction().setToken(accessToken));
                    }
                }

                @Override
                public void onError(int error) {
                    // The error code is mapped to a dialog in showAccountError.
                    showAccountError(error);
                }
            }, true);
        } else {
            loadHtmlInSinglePage(issueUrl + fid);
        }
    }

    /**
     * Reads the token on a computation thread and turns null into "", so come2Login treats a
     * missing token as logged out. The result is handled on the main thread only while the
     * fragment is added, the subscription ends at detach, and errors are ignored.
     */
    private void fetchToken (final String fid) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = MzAccountAuthHelper.getTokenSynchronize(getContext(), false);
                emitter.onNext(result == null ? "" : result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DETACH))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String accessToken) throws Exception {
                        if (!isAdded()) {
                            return;
                        }
                        token = accessToken;
                        come2Login(fid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ignore
                    }
                });
    }


    /**
     * Reload and retry path. It shows progress and resets isFirstLoad so the next override stays
     * in this WebView. With no network it shows an error with retry; with an empty forumUrl it
     * shows an error without retry.
     */
    public void loadData() {
        showProgress();
        isFirstLoad = true;
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            showEmptyView(getEmptyTextString(), true);
            return;
        }
        if (!TextUtils.isEmpty(forumUrl)) {
            fetchData(forumUrl);
        } else {
            showEmptyView(getEmptyTextString(), false);
        }
    }

    /**
     * Gets the token on a computation thread; IntentException and ErrorCodeException arrive as
     * errors, and the error path loads the unsigned URL. A non-empty token is stored and appended
     * with "&" if the URL already has "?", otherwise with "?". For example, "a?b=1" becomes
     * "a?b=1&access_token=T&uid=U". An empty token loads nothing.
     */
    private void fetchData(final String url) {
        Observable.create(new ObservableOnSubscribe<String>() {
                @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // Clears all cookies and empties cookiceStr on the worker thread before the
                    // token request.
                    cleanCookice();
                    emitter.onNext(MzAccountAuthHelper.getTokenSyncOrThrow(context, false));
                } catch (IntentException e) {
                    emitter.onError(e);
                } catch (ErrorCodeException e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        if (!isAdded()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(token)) {
                            ForumFragment.this.token = token;
                            String fullUrl = !TextUtils.isEmpty(url) && url.contains("?")
                                    ? (url + "&access_token=" + token + "&uid=" + MzAccountUtil.getMZAccountUserId(context))
                                    : (url + "?access_token=" + token + "&uid=" + MzAccountUtil.getMZAccountUserId(context));
                            loadForumUrl(fullUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isAdded()) {
                            return;
                        }
                        loadForumUrl(url);
                    }
                });
    }

    /**
     * Opens navUrl in a new GameNaviLoginForumFragment. It passes the cookies captured from the
     * last finished page and the original "url" argument as the login URL, and flags needReload
     * when no token is held.
     */
    private void loadHtmlInSinglePage (String navUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", navUrl);
        bundle.putString(FragmentArgs.COOKIES, cookiceStr);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("url"))) {
            bundle.putString(FragmentArgs.URL_LOGIN, getArguments().getString("url"));
        }
        if (TextUtils.isEmpty(token)) {
            setNeedReload(true);
        }
        GameNaviLoginForumFragment fragment = new GameNaviLoginForumFragment();
        fragment.setArguments(bundle);
        BaseFragment.startFragment(getActivity(), fragment);
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * An empty URL shows an error without a retry listener instead of loading.
     */
    protected void loadForumUrl(String url){
        if(!TextUtils.isEmpty(url)){
            detailsWebView.loadUrl(url);
        }else{
            showEmptyView(getEmptyTextString(), null, null);
        }
    }

    /**
     * Turns cookie acceptance on, then removes both session and persistent cookies through the
     * older no-callback calls.
     */
    private void cleanCookice() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookiceStr = "";
    }

    /**
     * Only while added. Error 1 shows the account-info error, 4 shows nothing, and every other
     * code shows the out-of-date message.
     */
    protected void showAccountError (int error) {
        if (isAdded()) {
            if (error == 1) {
                AlertUtil.showDialog(getActivity(),
                        getString(R.string.access_account_info_error));
            } else if (error != 4) {
                AlertUtil.showDialog(getActivity(),
                        getString(R.string.access_account_info_out_date));
            }
        }
    }

    /**
     * Handles only the file-chooser request while a callback is pending. A successful result with
     * a data string delivers a one-element Uri array. Cancel or missing data delivers null, so the
     * page's file input is not left waiting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == FILECHOOSER_RESULTCODE) && (mUploadMessage != null)) {
            Uri fixUri = null;
            if (data != null && resultCode == getActivity().RESULT_OK
                    && !TextUtils.isEmpty(data.getDataString())) {
                fixUri = Uri.parse(data.getDataString());
                mUploadMessage.onReceiveValue(new Uri[]{fixUri});
            } else {
                mUploadMessage.onReceiveValue(null);
            }

            mUploadMessage = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends page file inputs to the system content picker for any file type.
     */
    public class DetailsWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        /**
         * Stores the callback and returns true, which tells the WebView the answer will come later
         * through onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadMessage = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.game_forum_upload_title)), FILECHOOSER_RESULTCODE);
            return true;
        }


        /**
         * Delegates to the three-argument form with empty strings.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }

        /**
         * Delegates to the three-argument form with empty strings; acceptType is not passed on.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, "", "");
        }

        /**
         * Same picker flow as onShowFileChooser, storing the callback in the shared field that
         * onActivityResult answers.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.game_forum_upload_title)), FILECHOOSER_RESULTCODE);

        }

    }

    /**
     * Keeps the first navigation in this WebView and sends later ones to separate pages, except
     * forum-listing URLs. It tracks page errors to decide between showing the content and the
     * empty view.
     */
    public class DetailsWebViewClient extends WebViewClient {
        /**
         * Reset when each page starts, set by onReceivedError, and checked in onPageFinished.
         */
        private boolean hasError = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // After the first load, any URL without "mod=forumdisplay" opens through
            // loadHtmlInSinglePage and this WebView stays where it is. Listing URLs keep loading
            // here.
            if (!isFirstLoad && !url.contains("mod=forumdisplay")) {
                loadHtmlInSinglePage(url);
                return true;
            }
            // Only the first override clears the flag.
            if (isFirstLoad){
                isFirstLoad = false;
            }
            // When the handler exists, its result decides whether the WebView loads the URL
            // itself.
            if (urlHandler != null) {
                return urlHandler.handleUrl(Uri.parse(url).getScheme(), url);
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL handler is passed to the dialog helper, which decides whether loading
            // proceeds or is cancelled.
            SslErrorHandlerDialogUtils.showDialog( ForumFragment.this.getActivity(),handler);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            hasError = false;
            // Every page start shows the progress view, including child navigations within this
            // WebView.
            showProgress();
        }

        /**
         * Only when no error occurred: stores the cookies for this URL for later child pages and
         * shows the WebView.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookiceStr = cookieManager.getCookie(url);
                hideLoadDataView();
            }
        }

        /**
         * Marks the error so onPageFinished keeps the empty view. The view offers a retry that
         * calls loadData.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            showEmptyView(getEmptyTextString(),true);
        }
    }

    /**
     * Returns the server-error text when the network is up and the network-error text otherwise.
     * It returns "" when the fragment is not added, because getString needs an attached fragment.
     */
    protected String getEmptyTextString() {
        if(isAdded()){
            return NetworkUtil.isNetworkAvailable(context) ? getString(R.string.server_error) : getString(R.string.network_error);
        }
        return "";
    }

    /**
     * Clears both progress and empty state, then hands the screen to the WebView.
     */
    private void hideLoadDataView() {
        hideProgress();
        hideEmptyView();
        detailsLdv.setVisibility(View.GONE);
        detailsWebView.setVisibility(View.VISIBLE);
    }

    /**
     * The WebView stays visible under the progress view while a page loads.
     */
    private void showProgress() {
        if (null != detailsLdv && isAdded()) {
            detailsLdv.hideEmptyView();
            detailsLdv.showProgress(context.getResources().getString(R.string.loading_text));
            detailsWebView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (null != detailsLdv && isAdded()) {
            detailsLdv.hideProgress();
        }
    }

    /**
     * With hasRefresh, tapping the empty view retries through loadData.
     */
    public void showEmptyView(String tip, boolean hasRefresh) {
        if (hasRefresh) {
            this.showEmptyView(tip, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            this.showEmptyView(tip, null, null);
        }
    }

    /**
     * Adds the refresh icon only when a click listener is given and no icon was supplied, using
     * the theme-aware getDrawable on Lollipop and later. The WebView is hidden while the empty
     * view shows.
     */
    private void showEmptyView(String tip, Drawable icon, View.OnClickListener clickListener) {
        if (null != detailsLdv && isAdded()) {
            hideEmptyView();
            detailsLdv.hideProgress();
            if (icon == null && clickListener !=null)
                if(DeviceUtil.isLollipopOrBigger())
                    icon = getResources().getDrawable(R.drawable.empty_view_refresh, null);
                else
                    icon = getResources().getDrawable(R.drawable.empty_view_refresh);
            detailsLdv.showEmptyView(tip, icon, clickListener);
            detailsWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Resumes the WebView before the base class handles onResume.
        if (null != detailsWebView) {
            detailsWebView.onResume();
        }
        super.onResume();
    }

    private void hideEmptyView() {
        if (null != detailsLdv) {
            detailsLdv.hideEmptyView();
        }
    }

    /**
     * Reports the page as at the top when its vertical scroll is 0. This requires initView to have
     * created the WebView.
     */
    @Override
    public boolean isTop() {
        return detailsWebView.getScrollY() == 0;
    }

    @Override
    public void onDestroyView() {
        // On Lollipop and later, clears all cookies asynchronously, with no callback, when the
        // view is destroyed.
        if(DeviceUtil.isLollipopOrBigger()){
            CookieManager.getInstance().removeAllCookies(null);
        }
        super.onDestroyView();
    }

    /**
     * Removes the WebView's child views and then destroys it. The WebView must not be used after
     * this call.
     */
    public void destoryWebView(){
        if(null!=detailsWebView){
            detailsWebView.removeAllViews();
            detailsWebView.destroy();
        }
    }

}
