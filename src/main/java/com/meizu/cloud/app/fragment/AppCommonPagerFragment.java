package com.meizu.cloud.app.fragment;

import com.meizu.cloud.base.fragment.BaseFragment;

/**
 * A pager of the app's main pages. It tells where the news and the pictures pages sit among its
 * tabs (-1 when it has none), so that a block can switch to them.
 */
public abstract class AppCommonPagerFragment extends BaseFragment {

    public static int NEWS_TAB_INDEX = -1;
    public static int GIRLS_TAB_INDEX = -1;
}
