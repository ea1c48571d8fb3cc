/*
 * Full-screen activity that shows the hybrid page. onCreate inflates the shared web layout and
 * hands its WebView and the launch Intent to a WebSitePresenter. Later callbacks forward resume,
 * pause, the home item, activity results and destruction to that presenter. The launch Intent may
 * be a website-scheme URI or carry extras, since the presenter's helpers accept both.
 */
package com.meizu.compaign.hybrid.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.R;

import flyme.support.v7.app.AppCompatActivity;

/**
 * Provide fullscreen WebSite with android, please refer to {@link BundleBuilder#setNavigationColor}
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public class WebSiteActivityForAndroid extends AppCompatActivity {
    // Created in onCreate; every later callback uses it without a null check.
    protected WebSitePresenter presenter;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // intentionally left empty: no state is saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide the navigation bar in immersive mode before Android N
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        setContentView(R.layout.web_site_layout);
        WebView webView = (WebView) findViewById(R.id.web_container);
        presenter = new WebSitePresenter(this, webView);
        // getIntent() is passed unchanged, so both a website-scheme data URI and extras from
        // BundleBuilder are accepted.
        presenter.initialize(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter is paused before super, the reverse of onResume.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home routes through the hybrid's back handling and is consumed here.
            presenter.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        // The hybrid is torn down before super.onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }
}
