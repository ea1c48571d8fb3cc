/*
 * Reuses the game block list screen with pull-to-refresh turned off in onCreate and the tab strip
 * set not to scroll.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

public class GuiderFragment extends GameBlockListFragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁用下拉刷新
        setPullRefreshEnabled(false);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setTabScrollable(false);
    }
}
