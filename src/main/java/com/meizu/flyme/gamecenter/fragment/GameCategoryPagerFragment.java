/*
 * Category pager whose pages are each a new GameSubscribeRankFragment with the scroll divider
 * turned off; it also supplies a fixed host string and inflates the category pager layout.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.fragment.BaseCategoryPagerFragment;
import com.meizu.flyme.gamecenter.R;

public class GameCategoryPagerFragment extends BaseCategoryPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class reads this page name.
        mPageName = "Page_category_pager";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getItemFragment(int position) {
        GameSubscribeRankFragment fragment = new GameSubscribeRankFragment();
        fragment.setShowDividerWhenScroll(false);
        return fragment;
    }

    @Override
    public String getHostByClient() {
        return "http://content-service.example";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pager_view_category, container, false);
    }
}
