/*
 * A base fragment for a ViewPager whose pages are mirrored by action bar tabs. Subclasses supply
 * tabNames, a PagerAdapter and, optionally, a PageInfo list through setTabPageList for custom tab
 * views with red-dot badges. setPageTitles wires the adapter, the tabs and this page listener, or
 * shows an empty view with a retry action when no titles are given. Tab selection moves the pager
 * and page selection selects the tab, and each direction checks the current position so the two do
 * not loop. Viewing a page writes its PageInfo to the red-dot cache and hides that tab's badge.
 * Activity results are forwarded to child fragments, and two request codes are also posted on the
 * event bus.
 */
package com.meizu.cloud.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.meizu.cloud.app.event.MzConfirmPasswordEvent;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.sp.files.RedDotCacheHelper;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.ActionBarUtils;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasePagerFragment<T> extends BaseLoadMoreFragment<T> implements ViewPager.OnPageChangeListener,
        ActionBar.TabListener {

    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;
    /**
     * The latest state from onPageScrollStateChanged, passed to setTabScrolled.
     */
    protected int scrollState;
    protected String[] tabNames;
    protected RedDotCacheHelper.RedDotCache redDotCache;
    private TabView[] tabViews;
    private SparseArray<TabView> redDotTabViews;
    protected ArrayList<String> pagerTabTypes;

    @Nullable
    private List<PageInfo> tabPageList;

    private boolean mTabScrollable = true;
    /**
     * Used as the initial page and initially selected tab. It is updated by onPageSelected, so
     * re-applying titles restores the last page.
     */
    protected int selectedPosition = 0;
    private boolean mNeedInitTabView = true;
    /**
     * Text of the most recently unselected tab, used as the source tab in the tab-switch
     * statistics event.
     */
    private String triggerTabName = "";

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getTabCount() {
        return tabNames != null ? tabNames.length : 0;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    protected int getLayoutId() {
        return R.layout.base_pager_view;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        viewPager = (ViewPager) contentView.findViewById(R.id.base_pager);
        redDotCache = RedDotCacheHelper.with(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-applies titles that were set earlier, now that initView has found viewPager.
        if (tabNames != null) {
            setPageTitles(tabNames);
        }
    }

    protected void setPageTitles(String[] titles) {
        // A null or empty array shows the empty view, and clicking it calls retryLoad.
        if (titles != null && titles.length != 0) {
            hideEmptyView();
            hideProgress();
            tabNames = titles;
            // The adapter is created once and reused across later calls; the getCount result is
            // discarded.
            if (pagerAdapter == null) {
                pagerAdapter = createPagerAdapter();
                if (tabNames != null) {
                    pagerAdapter.getCount();
                }
            }
            // Tabs are built before the adapter is attached.
            if (shouldInitTabView()) {
                initTabView();
            }
            viewPager.setAdapter(pagerAdapter);
            // Removing before adding keeps this fragment registered only once when setPageTitles
            // runs repeatedly.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(selectedPosition);
        } else {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    protected boolean shouldInitTabView() {
        return mNeedInitTabView;
    }

    public void setInitTabView(boolean initTabView) {
        this.mNeedInitTabView = initTabView;
    }

    protected abstract PagerAdapter createPagerAdapter();

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        int position = tab.getPosition();
        // The pager moves only for a valid position that differs from the current page. Statistics
        // are sent only after some tab has been unselected, so the very first selection logs
        // nothing.
        if (position < pagerAdapter.getCount() && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, true);
            if (!TextUtils.isEmpty(triggerTabName)) {
                StatisticsManager.instance().onEventTabSelect(mPageName, "Page_" + triggerTabName, "Page_" + tab.getText());
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        triggerTabName = String.valueOf(tab.getText());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * A tab's badge is hidden when its type is already in the red-dot cache; otherwise it shows
     * exactly when red_dot is set. Example: with type "x" cached and red_dot true, the badge stays
     * hidden.
     */
    private void createTabViews(@NonNull List<PageInfo> pageList) {
        tabViews = new TabView[pageList.size()];
        redDotTabViews = new SparseArray<>(pageList.size());
        LinearLayout.LayoutParams layoutParams;
        HashMap<String, String> readTabType = redDotCache.result();
        for (int position = 0; position < pageList.size(); position++) {
            tabViews[position] = new TabView(getContext());
            tabViews[position].setIsTitleBar(false);
            if (readTabType.size() != 0) {
                if (readTabType.containsKey(pageList.get(position).type)) {
                    tabViews[position].getTitleBarBadgeView().setVisibility(View.GONE);
                } else {
                    displayDirectly(pageList, position);
                }
            } else {
                displayDirectly(pageList, position);
            }
            layoutParams = (LinearLayout.LayoutParams) tabViews[position].getTabTextView().getLayoutParams();
            layoutParams.setMarginStart(0);
            tabViews[position].setTabText(pageList.get(position).name);
        }
    }

    private void displayDirectly(@NonNull List<PageInfo> pageList, int position) {
        if (pageList.get(position).red_dot) {
            tabViews[position].setShowBadge(true);
            redDotTabViews.put(position, tabViews[position]);
        } else {
            tabViews[position].getTitleBarBadgeView().setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on positions whose badge is shown. Writing the PageInfo to the cache makes later
     * createTabViews calls hide the badge.
     */
    private void disappearTabViewRedDot(int index) {
        if (tabPageList == null || redDotTabViews == null || redDotTabViews.size() == 0 ||
                redDotTabViews.get(index) == null) {
            return;
        }
        redDotCache.write(tabPageList.get(index));
        redDotTabViews.get(index).getTitleBarBadgeView().setVisibility(View.GONE);
        redDotTabViews.remove(index);
    }

    /**
     * Requires non-null tabNames. When custom views exist, tabViews needs at least tabNames.length
     * entries; tabViews from an earlier build is reused if tabPageList is now null.
     */
    public void initTabView() {
        final ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.removeAllTabs();
        if (tabPageList != null) {
            createTabViews(tabPageList);
        }
        for (int i = 0; i < tabNames.length; i++) {
            final ActionBar.Tab tab;
            if (tabViews != null) {
                tab = actionBar.newTab().setCustomView(tabViews[i]).setTabListener(this);
            } else {
                tab = actionBar.newTab().setText(tabNames[i]).setTabListener(this);
            }
            // The second argument selects the tab at selectedPosition as it is added.
            actionBar.addTab(tab, i == selectedPosition);
        }
        updateTabNavigation();
    }

    /**
     * Two or more tabs show the tab bar in tab mode; a single tab hides it and uses standard mode.
     */
    protected void updateTabNavigation() {
        if (!shouldInitTabView()) {
            return;
        }
        // 2: tab navigation mode, 0: standard navigation mode
        if (getTabCount() > 1) {
            ActionBarUtils.setNavigationMode(getActionBar(), ActionBar.NAVIGATION_MODE_TABS);
            ActionBarUtils.showTabBar(getActionBar());
        } else {
            ActionBarUtils.setNavigationMode(getActionBar(), ActionBar.NAVIGATION_MODE_STANDARD);
            ActionBarUtils.hideTabBar(getActionBar());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets reach the tab bar only while tab scrolling is enabled and tabs are
        // managed here.
        if (mTabScrollable) {
            ActionBar actionBar = getActionBar();
            if (shouldInitTabView() && actionBar != null) {
                actionBar.setTabScrolled(position, positionOffset, scrollState);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // The tab-count guard covers a pager with more pages than tabs.
        if (shouldInitTabView() && position < actionBar.getTabCount()) {
            actionBar.selectTab(actionBar.getTabAt(position));
        }
        disappearTabViewRedDot(position);
        selectedPosition = position;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view hierarchy is torn down by super.
        viewPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected void onDataConnected() {
        retryLoad();
    }

    /**
     * Called from the empty view's retry click and from onDataConnected; by default it does
     * nothing.
     */
    protected void retryLoad() {

    }

    protected void setTabScrollable(boolean canScrollable) {
        mTabScrollable = canScrollable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 1024 and 2048 are also broadcast as MzConfirmPasswordEvent.
        if (requestCode == 1024 || requestCode == 2048) {
            Bus.get().post(new MzConfirmPasswordEvent(requestCode, resultCode, data));
        }

        // Every non-null child fragment receives the same result.
        if (getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public ArrayList<String> getPagerTabTypes() {
        return pagerTabTypes;
    }

    /**
     * Must be set before initTabView for custom tab views and red-dot badges to be built.
     */
    public void setTabPageList(List<PageInfo> pageList) {
        tabPageList = pageList;
    }
}
