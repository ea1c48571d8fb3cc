/*
 * Shows a live room web page with no action bar and a transparent status bar spacer above the
 * content. newInstance stores the bundle, and loadData later loads that bundle's "url" into the
 * web view. initView allows media to play without a user gesture, applies the text zoom, and sizes
 * the spacer to the status bar height. On configuration changes, landscape switches the window to
 * full screen and hides the system UI, and portrait undoes this.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.utils.WebViewUtils;
import com.meizu.common.util.NavigationBarUtils;
import com.meizu.flyme.gamecenter.R;
import com.meizu.util.NavigationBarUtil;

import flyme.support.v7.app.ActionBar;

public class GameCSLiveRoomFragment extends GameEventWebviewFragment {

    private View statusPaddingView;

    public GameCSLiveRoomFragment(){}

    public static GameCSLiveRoomFragment newInstance(Bundle bundle){
        GameCSLiveRoomFragment gameCSLiveRoomFragment = new GameCSLiveRoomFragment();
        gameCSLiveRoomFragment.setArguments(bundle);
        return gameCSLiveRoomFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initView(View view) {
        super.initView(view);
        // Assigned after the base initView, so the base setup does not see this page name.
        mPageName = "Page_live_room";
        // Lets the live stream start playing without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebViewUtils.Companion.setWebViewTextZoom(getActivity().getApplicationContext(),mWebView.getSettings());
        statusPaddingView = view.findViewById(R.id.status_padding_view);
        ViewGroup.LayoutParams layoutParams = statusPaddingView.getLayoutParams();
        // The spacer is sized to the status bar height so the page content begins below the status
        // bar.
        layoutParams.height = NavigationBarUtils.getStatusBarHeight(getActivity());
        statusPaddingView.setLayoutParams(layoutParams);
    }

    @Override public void showContent() {
        super.showContent();

        showStatusBarView();
    }

    private void showStatusBarView() {
        // Runs on each showContent call. It makes the spacer visible with a transparent background
        // and turns dark status bar icons off.
        statusPaddingView.setVisibility(View.VISIBLE);
        statusPaddingView.setBackgroundResource(R.color.transparent100);
        ThemeUtils.setDarkStatusBarIcon(getActivity(), false);
    }

    @Override protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar!=null)
            actionBar.hide();
    }

    @Override public void loadData() {
        Bundle bundle = getArguments();
        // Without arguments, nothing is loaded and no progress is shown.
        if(bundle!=null){
            String url = bundle.getString("url");
            showProgress();
            mWebView.loadUrl(url);
        }

    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Orientation is read from the current resources rather than from newConfig. Orientations
        // other than landscape and portrait leave the window flags unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            final Window window = activity.getWindow();
            NavigationBarUtil.setFullScreenFlag(window);
            NavigationBarUtil.hideSystemUI(window);
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            final  Window window = activity.getWindow();
            NavigationBarUtil.clearFullScreenFlag(window);
            NavigationBarUtil.showSystemUI(window);
        }
        // The base handler runs after the window changes, but it is skipped when there is no
        // activity.
        super.onConfigurationChanged(newConfig);
    }

    @Override public String getRequestUrl() {
        // Returns null, because the page address comes from the "url" argument in loadData.
        return null;
    }
}
