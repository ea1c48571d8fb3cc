/*
 * Hosts the hybrid web page in a platform android.app.Fragment, mirroring V4WebSiteFragment line
 * for line. Arguments are set by createMe, and onCreateView locates the WebView. onActivityCreated
 * wraps the arguments in an Intent for WebSitePresenter.initialize. From then on, lifecycle
 * callbacks, the home item and activity results are forwarded to the presenter. Because
 * onActivityCreated follows onCreateView, the presenter is constructed with the inflated WebView
 * rather than null.
 */
package com.meizu.compaign.hybrid.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meizu.compaign.hybrid.HybridWebViewClient;
import com.meizu.compaign.hybrid.R;

/**
 * provide host WebSite with Fragment, please refer to {@link WebSiteActivityForFlyme}
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused", "UnusedReturnValue"})
public class WebSiteFragment extends Fragment {
    protected WebView webView;
    // Assigned in onActivityCreated; the forwarding callbacks rely on it existing by then.
    protected WebSitePresenter presenter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // intentionally left empty: no state is saved
    }

    // Main entry point. Passing null leaves no arguments, and onActivityCreated then throws
    // IllegalArgumentException.
    public static Fragment createMe(Bundle bundle) {
        Fragment fragment = new WebSiteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Routes the positional values through BundleBuilder. Navigation color and dark-icon options
    // stay at the builder's defaults.
    @Deprecated
    public static Fragment createMe(@Nullable String url, boolean setActionBar, String actionBar,
                                    String title, String subTitle, String color, int supportFlag, String hybridClassName) {
        return createMe(new BundleBuilder().setUrl(url).setSetActionBar(setActionBar)
                .setShow(actionBar).setTitle(title).setSubTitle(subTitle).setColor(color)
                .setSupportFlag(supportFlag).setHybridClassName(hybridClassName).create());
    }

    // Delegates with supportFlag set to SUPPORT_FLAG_ALL.
    @Deprecated
    public static Fragment createMe(@Nullable String url, boolean setActionBar, String actionBar,
                                    String title, String subTitle, String color, String hybridClassName) {
        return createMe(url, setActionBar, actionBar, title, subTitle, color,
                HybridWebViewClient.SUPPORT_FLAG_ALL, hybridClassName);
    }

    // Also passes a null hybridClassName, which the presenter hands on to HybridFactory.create
    // unchanged.
    @Deprecated
    public static Fragment createMe(@Nullable String url, boolean setActionBar, String actionBar,
                                    String title, String subTitle, String color) {
        return createMe(url, setActionBar, actionBar, title, subTitle, color, HybridWebViewClient.SUPPORT_FLAG_ALL, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.web_site_layout, container, false);
        webView = (WebView) root.findViewById(R.id.web_container);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the menu callback below is never invoked for this fragment.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("argument must not null");
        }
        presenter = new WebSitePresenter(getActivity(), webView);
        // The new Intent has no data URI, so its scheme is null and every option is read from the
        // copied extras.
        final Intent intent = new Intent();
        intent.putExtras(bundle);
        presenter.initialize(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers the hybrid's back handling, and true stops further dispatch.
        if (item.getItemId() == android.R.id.home) {
            presenter.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Pause reaches the presenter before super, the opposite of resume.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Tear-down follows the view, which owns the WebView, rather than the fragment's own
        // onDestroy.
        presenter.onDestroy();
        super.onDestroyView();
    }
}
