/*
 * Shows a pager of hot-recommendation tabs whose titles come from a nav list fetched from the
 * "url" argument. onRequestData hides the divider and shows progress, then requests the list. On
 * success it fills dataHolder and the tab titles and shows the divider again. On failure or an
 * empty list, showLoadEmpty shows a retry view. The tab bar is hidden when there are fewer than
 * two tabs. A click statistic is sent on page changes that follow onTabUnselected.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.HotRecommend;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotRecommendPagerFragment extends GameCategoryPagerFragment {


    /**
     * Found in onRequestData and hidden while loading; it stays null if contentView was not yet
     * created.
     */
    private View divider = null;
    /**
     * Position of the previously selected page, reported as the source tab in the click statistic.
     */
    private int preIndex = 0;
    /**
     * Set by onTabUnselected and cleared by onTabSelected. onPageSelected sends the statistic only
     * while it is true.
     */
    private boolean isTabClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If "title_name" is missing, the concatenation produces "Page_null".
            this.mPageName = "Page_" + getArguments().getString("title_name");
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // One tab hides the tab container. Null titles leave the container as the parent class set
        // it.
        if(tabNames != null && tabNames.length < 2) {
            getActionBar().getActionBarTabContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction ft) {
        super.onTabSelected(tab, ft);
        isTabClicked = false;
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, FragmentTransaction ft) {
        super.onTabUnselected(tab, ft);
        isTabClicked = true;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (isTabClicked) {
            Map<String, String> clickParams = new HashMap<>(2);
            // Moving from tab 0 to tab 2 sends sub_rank_name = tabNames[2] and
            // source_sub_rank_name = tabNames[0].
            clickParams.put("sub_rank_name", tabNames[position]);
            clickParams.put("source_sub_rank_name", tabNames[preIndex]);
            StatisticsManager.instance()
                    .onEventOnlyForUXIP("click", mPageName, clickParams);
        }
        // Updated on every page change, not only on tab clicks.
        preIndex = position;
    }

    @Override
    protected void onRequestData() {
        final Bundle arguments = getArguments();
        if (contentView != null) {
            divider = contentView.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
        }
        showProgress();
        if (arguments != null) {
            String url = arguments.getString("url");
            addDisposable(Api.gameService().getHotRecommendData(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Wrapper<HotRecommend>>() {
                        @Override
                        public void accept(Wrapper<HotRecommend> hotRecommendWrapper) throws Exception {
                            // A null or empty response shows the empty view with a retry instead
                            // of setting tabs.
                            if (hotRecommendWrapper == null || hotRecommendWrapper.getValue() == null || hotRecommendWrapper.getValue().rank_nav == null) {
                                // Shown when the wrapper, its value or rank_nav is null.
                                showLoadEmpty();
                                return;
                            }
                            List<PageInfo> rankNav = hotRecommendWrapper.getValue().rank_nav;
                            // An empty nav list is treated like a missing one.
                            if(rankNav.size() < 1){
                                showLoadEmpty();
                                return;
                            }
                            // Titles keep the server order, one per nav entry, and may be null
                            // when an entry has no name.
                            List<String> nameList = new ArrayList<>(rankNav.size());
                            for (PageInfo rankPageInfo : rankNav) {
                                nameList.add(rankPageInfo.name);
                            }
                            // Reuses an existing holder, so its list and titles are replaced
                            // rather than merged.
                            if(dataHolder ==null){
                                dataHolder = new DataHolder<>();
                            }

                            dataHolder.dataList = rankNav;
                            dataHolder.titleList = nameList;
                            setTabTitles(nameList);
                            if (divider != null) {
                                divider.setVisibility(View.VISIBLE);
                            }

                            //表示加载成功
                            mbInitLoad = true;
                            // Marks the first load as done, ends loading, and records that there
                            // is no more data to fetch.
                            mbLoading = false;
                            mbMore = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //表示加载失败了
                            showLoadEmpty();
                        }
                    }));
        }

    }

    /**
     * Hides the progress view, shows the empty text with a tap-to-retry handler, and clears
     * mbLoading.
     */
    private void showLoadEmpty() {
        hideProgress();
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mbLoading = false;
    }

    @Override
    public void initTabView() {
        // Mirrors setupActionBar: with null titles or at least two tabs, the container is shown
        // again and tabs are built. With one tab, tab setup is skipped.
        if (tabNames == null || tabNames.length >= 2) {
            getActionBar().getActionBarTabContainer().setVisibility(View.VISIBLE);
            super.initTabView();
        }
    }
}
