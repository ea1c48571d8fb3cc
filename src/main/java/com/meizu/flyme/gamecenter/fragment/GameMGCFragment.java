/*
 * Shows a web page under the page name Page_my_mgc, built on the recharge-help web fragment. It
 * hides the action bar, moves the web view container below the status bar, keeps the given view
 * clear of the bottom system inset, and makes the page's status-bar and title script calls do
 * nothing.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.flyme.gamecenter.R;

public class GameMGCFragment extends GameRechargeHelpFragment {
    private Drawable window_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the page name is already in place while the parent's
        // onCreate runs.
        mPageName = "Page_my_mgc";
        super.onCreate(savedInstanceState);
        ActivityTasksUtil.hubReport(this, ActivityTasksUtil.Constants.USER_MGC);
    }

    @Override
    protected void initView(View content) {
        super.initView(content);
        mWebViewContainer = (RelativeLayout) content.findViewById(R.id.activity_webView_container);
        if (mWebViewContainer!=null){
            // Only the top padding changes: it becomes the status bar height, which makes up for
            // the hidden action bar. The left, right and bottom padding are kept as they are.
            mWebViewContainer.setPadding(mWebViewContainer.getPaddingLeft(), DeviceUtil.getStatusBarHeight(getActivity()), mWebViewContainer.getPaddingRight(), mWebViewContainer.getPaddingBottom());
        }
    }

    @Override
    protected void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    protected void fitsSystemWindow(final View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            // The bottom margin is read once, before any watching starts, so every later inset
            // change passes the same starting margin to the helper.
            final int bottomMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsets) {
                    // A bottom inset of zero leaves the margin as the last change set it.
                    if (windowInsets.getSystemWindowInsetBottom() > 0) {
                        WindowInsetsHelper.fitsWindowInsetsBottomMargin(view, windowInsets, bottomMargin);
                    }
                }
            });
        }
    }

    /**
     * These script hooks have empty bodies, so calls from the page to show or hide the status bar
     * or title have no effect on this screen.
     */
    @Override
    @JavascriptInterface
    public void showStatusBar(boolean visible) {
    }

    @Override
    @JavascriptInterface
    public void showTitle(String title) {
    }

    @Override
    @JavascriptInterface
    public void hideTitle() {
    }

    @Override
    @JavascriptInterface
    public void hideStatusBar() {
    }

    @Override
    @JavascriptInterface
    public void showStatusBar() {

    }
}
