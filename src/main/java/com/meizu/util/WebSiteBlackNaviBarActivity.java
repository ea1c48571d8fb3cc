/*
 * Hosts a web page in a WebView driven by WebSitePresenter, forwarding lifecycle, activity-result
 * and home-button events to it. At creation it reads the "url" query parameter of the launching
 * intent's data and picks a bar style. If that url contains "info_type=1", actionBar=false is also
 * appended to the intent data. checkUri runs before presenter.initialize so the presenter receives
 * the rewritten intent.
 */
package com.meizu.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.compaign.hybrid.app.WebSitePresenter;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.AppCompatActivity;
import flyme.support.v7.util.NavigationBarUtils;

public class WebSiteBlackNaviBarActivity extends AppCompatActivity {

    public static final String BLACK_NAVI_BAR_ACTION = "com.meizu.flyme.gamecenter.black_navi_bar";

    /**
     * Created in onCreate; the lifecycle overrides call it without null checks.
     */
    protected WebSitePresenter sitePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Android N the navigation bar is hidden in immersive mode, where it reappears only
        // on a user swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        setContentView(R.layout.web_site_layout);
        WebView webView = (WebView) findViewById(R.id.web_container);
        checkUri(getIntent());
        sitePresenter = new WebSitePresenter(this, webView);
        sitePresenter.initialize(getIntent());
        ThemeUtils.setDarkStatusBarIcon(this, true);
        // The bar style is applied again after setDarkStatusBarIcon, so the style chosen from the
        // URL is the last one set on the window.
        adjustUI(getIntent());
        WebViewUtils.Companion.setWebViewTextZoom(this, webView.getSettings());

    }

    /**
     * Repeats checkUri's URL test but only styles the bars, leaving the intent untouched.
     */
    private void adjustUI(Intent intent) {
        if (intent == null)
            return;
        Uri uri = intent.getData();
        if (uri == null)
            return;
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // This is a substring match, so a url containing "info_type=10" also matches.
        if (url.contains("info_type=1")) {
            setNavigationBarWhite1(getWindow());
        } else {
            setNavigationBarWhite0(getWindow());
        }
    }

    /**
     * From Q on, only the navigation bar is colored white, and the light status flag is passed as
     * false. Below Q it makes the same calls as setNavigationBarWhite0, so the two variants differ
     * only on Q and later.
     */
    public static void setNavigationBarWhite1(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarColor(Color.WHITE);
            NavigationBarUtil.setLightNavigationBar(window, true);
            NavigationBarUtil.setLightStatusBar(window, false);
        } else {
            NavigationBarUtils.setNavigationBarColor(window, Color.WHITE);
            NavigationBarUtils.setDarkIconColor(window, true, true);
        }
    }

    public static void setNavigationBarWhite0(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both bars are colored white, and the light flags are passed as true for both.
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.WHITE);
            NavigationBarUtil.setLightNavigationBar(window, true);
            NavigationBarUtil.setLightStatusBar(window, true);
        } else {
            NavigationBarUtils.setNavigationBarColor(window, Color.WHITE);
            NavigationBarUtils.setDarkIconColor(window, true, true);
        }
    }

    private void checkUri(Intent intent) {
        if (intent == null)
            return;
        Uri uri = intent.getData();
        if (uri == null)
            return;
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.contains("info_type=1")) {
            setNavigationBarWhite1(getWindow());
            // The parameter is appended to the outer URI, not to the nested url. For example,
            // ...?url=X becomes ...?url=X&actionBar=false.
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("actionBar", "false");
            intent.setData(builder.build());
        } else {
            setNavigationBarWhite0(getWindow());
        }
    }

    /**
     * The empty body with no super call means this persistable-state variant saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        sitePresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses before super.onPause, mirroring onResume, where super runs first.
        sitePresenter.onPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is routed to the presenter's back handling instead of the default up
        // behavior.
        if (item.getItemId() == android.R.id.home) {
            sitePresenter.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sitePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter cleanup runs after super.onDestroy.
        sitePresenter.onDestroy();
    }
}
