/*
 * Hosts an event web page and connects it to native screens. The address comes from a direct-url
 * argument, or from the url argument, which is moved onto the content host unless it already
 * points there. A show_title query flag switches full-screen mode off. Methods callable from
 * JavaScript let the page open app details and read or change the screen orientation, with UI work
 * posted to the main thread. The view's bottom margin follows the system window insets except
 * while the soft keyboard is up. Once content shows, a native back button is added for rewards
 * pages.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.utils.StatusbarColorUtils;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.util.AndroidBug5497Workaround;
import com.meizu.util.ScreenShapeUtil;
import com.meizu.util.WindowUtil;

import flyme.support.v7.app.ActionBar;

import timber.log.Timber;

public class GameEventWebviewFragment extends InnerNavigationFragment {

    /**
     * Set once the back button is added, so repeated showContent calls add at most one button.
     */
    private boolean isShowMobileBackButton = false;

    @Override
    public void imageUpload(String callback, String[] labels, String[] labelsText, String maxImages) {
        // to do nothing
    }

    public static GameEventWebviewFragment newInstance(Bundle arguments) {
        GameEventWebviewFragment fragment = new GameEventWebviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenShapeUtil.showContentInFringe(getActivity());
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    @Override
    public String getRequestUrl() {
        String url = "";
        // A direct url from the arguments is returned as it is. It skips the host rewrite, the
        // parameter check and the from_app read.
        if (checkDirectUrl(getArguments())) {
            return getDirectUrl(getArguments());
        }
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            // Example: "events/7" and "/events/7" both become the content host followed by
            // "/events/7". An http url already on that host, with no user info, is kept as it is.
            if (!isContentHostUrl(url)) {
                String path = url.startsWith("/") ? url : "/" + url;
                url = "http://content.service.example" + path;
            }
            checkUrlParams(url);
            // from_app is read only on this path, never for direct urls.
            fromApp = getArguments().getString("from_app", null);
        }
        return url;
    }

    /**
     * Matches only the http scheme, the exact content host (ignoring case) and no user-info part.
     * A url whose host merely contains that text therefore still gets rewritten.
     */
    private static boolean isContentHostUrl(String url) {
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme())
                && "content.service.example".equalsIgnoreCase(uri.getHost())
                && uri.getUserInfo() == null;
    }

    private void checkUrlParams(String url) {
        Uri uri = Uri.parse(url);
        // Only the exact value "true" turns full-screen off. Any other value, or a missing
        // parameter, leaves the mode unchanged.
        String showBar = uri.getQueryParameter("show_title");
        if ("true".equals(showBar)) {
            setFullScreen(false);
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        fitsSystemWindows(contentView);
    }

    /**
     * 根据系统窗口 insets 调整 View 的底部 margin，键盘弹出时不计入 insets
     */
    private void fitsSystemWindows(final View view) {
        FragmentActivity activity = getActivity();
        if(activity == null || !(activity instanceof BaseActivity)) {
            return;
        }
        final BaseActivity baseActivity = (BaseActivity) activity;
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Captured once, before any inset change, so every adjustment starts from the layout's
        // original margin rather than an already adjusted one.
        final int defaultBottomMargin = marginLayoutParams.bottomMargin;
        baseActivity.windowInsetsUtil()
                .watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                    @Override
                    public void onChanged(WindowInsetsCompat windowInsetsCompat) {
                        // While the keyboard is showing, 0 is passed instead of the insets, so the
                        // keyboard's height is not added to the margin.
                        if(!AndroidBug5497Workaround.isKeyboardShow(getActivity())) {
                            WindowInsetsHelper.fitsWindowInsetsBottomMargin(view,
                                    windowInsetsCompat, defaultBottomMargin);
                        } else {
                            WindowInsetsHelper.fitsWindowInsetsBottomMargin(view,
                                    0, defaultBottomMargin);
                        }
                    }
                });
    }

    @Override
    protected void setupActionBar() {
        // In full-screen mode the action bar is hidden. The system full-screen flag is set only
        // when the status bar should also be hidden; otherwise the flag is cleared and the status
        // bar icon tint is applied.
        if (fullScreen()) {
            final ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
            if (!isStatusBarShow()) {
                setFullScreenFlag();
            } else {
                clearFullScreenFlag();
                StatusbarColorUtils.setStatusBarDarkIcon(getActivity(), isDarkStatusBar());
            }
        } else {
            setupNotFullScreen();
        }
    }

    @JavascriptInterface
    @Override
    public void gotoAppInfoPage(final String packageName) {
        // JavaScript interface calls arrive off the main thread, so the work is posted to the UI
        // thread. The activity is checked again because the page may call after the fragment
        // detaches.
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Two specific package names open the store's detail page through a VIEW
                    // intent pinned to the store package, instead of the in-app details screen.
                    // perform_internal=false is added only when running as the app center.
                    if(packageName.equals("com.sina.weibo") || packageName.equals("com.tencent.mm")){
                        Uri uri = Uri.parse( "http://store.service.example/apps/public/detail?package_name=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if(XCenterContext.isAppCenter(getActivity())) {
                            intent.putExtra("perform_internal", false);
                        }
                        intent.setPackage("com.meizu.mstore");
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        // Source page id 15 marks the jump as coming from the web page, the same
                        // fixed value used by the status overload below.
                        bundle.putInt("source_page_id", 15);
                        bundle.putString("source_page", mPageName);
                        UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(mPageName);
                        // Opens game details looked up by package name, then records a click
                        // statistic keyed by that package.
                        GameDetailsActivity.packageNameJump2Me(getActivity(), packageName, bundle, uxipPageSourceInfo);
                        StatisticsManager.instance().onEventOnlyForUXIP("click", mPageName, StatisticsUtil.buildAppInstalMap(packageName));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void gotoAppInfoPage(final String packageName, final int status) {
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if(packageName.equals("com.sina.weibo") || packageName.equals("com.tencent.mm")) {
                        Uri uri = Uri.parse( "http://store.service.example/apps/public/detail?package_name=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (XCenterContext.isAppCenter(getActivity())) {
                            intent.putExtra("perform_internal", false);
                        }
                        intent.setPackage("com.meizu.mstore");
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        /**
                         * 来源页固定为： H5页面 15
                         */
                        bundle.putInt("source_page_id", 15);
                        bundle.putString("source_page", mPageName);
                        bundle.putInt("version.status", status);
                        bundle.putString("package.name", packageName);

                        bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(mPageName));
                        GameDetailsActivity.to(getActivity(), bundle);
                        StatisticsManager.instance().onEventOnlyForUXIP("click", mPageName, StatisticsUtil.buildAppInstalMap(packageName));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public int getRequestedOrientation() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getRequestedOrientation();
        }
        // Reports portrait when detached, so the page always gets an orientation value.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @JavascriptInterface
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Activity activity = getActivity();
        if (activity != null){
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // The soft keyboard is hidden before the screen switches to landscape.
                hideImm();
            }
            activity.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Save-picture requests from the page are accepted and ignored.
     */
    @JavascriptInterface
    @Override
    public void onSavePicture(String imageUrl) {

    }

    @JavascriptInterface
    @Override
    public void onSharePicture(String imageUrl) {
        // to do nothing
    }

    public void hideImm() {
        // Any exception from looking up the input service or hiding the keyboard is logged instead
        // of thrown.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mWebView.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return super.createWebChromeClient();
    }

    @Override
    public void showContent() {
        super.showContent();
        // The status bar icon tint is applied again once content is shown, but only while the
        // status bar is visible.
        if(getActivity() != null && isStatusBarShow()) {
            StatusbarColorUtils.setStatusBarDarkIcon(getActivity(), isDarkStatusBar());
        }
        initMobileBackButton();
    }

    private void initMobileBackButton() {
        // Skipped when the fragment is detached, when the button is already added, or when the
        // fragment was started without arguments.
        if (getActivity() == null || isShowMobileBackButton) return;
        if (getArguments() == null) return;
        String url = mWebView.getUrl();
        // Only pages whose current url starts with one of the two rewards hosts get the back
        // button.
        if(!(url.startsWith("http://test.rewards.example") || url.startsWith("http://rewards.example"))) {
            return;
        }
        // The button goes into the activity's web view container, 18dp from the start edge and
        // 40dp from the top.
        RelativeLayout layout = (RelativeLayout) getActivity().getWindow().getDecorView().findViewById(R.id.activity_webView_container);
        ImageView view = new ImageView(getActivity());

        view.setImageResource(R.drawable.ic_web_mobile_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(WindowUtil.dip2px(getActivity(), 18));
        layoutParams.topMargin = WindowUtil.dip2px(getActivity(), 40);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button closes the whole hosting activity rather than going back in
                // the web history.
                getActivity().finish();
            }
        });
        layout.addView(view);
        isShowMobileBackButton = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
