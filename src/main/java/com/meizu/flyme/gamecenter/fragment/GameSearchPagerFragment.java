/*
 * Shows search results in a two-tab pager, games first and news second, both fed by the same
 * keyword and search ids. initView reads the launch arguments and builds the two child fragments
 * into the fragments array, which the adapter then serves by position, so the array must exist
 * before the pager asks for pages. doSearch reruns a search in both tabs. The games tab calls back
 * through onHandleEnterResultPage, which sends the statistics events in reportSearchResult.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.meizu.cloud.app.fragment.GameRecomSearchNewsNativeFragment;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.fragment.BasePagerFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import java.util.HashMap;
import java.util.Map;

public class GameSearchPagerFragment extends BasePagerFragment implements GameSearchResultFragment.SearchResultActionCallback {
    private Fragment[] fragments;
    private String keyword;
    private String quixeySearchId;
    private String quixeySessionId;
    private String searchAction;
    private String wdmSearchId;
    private SearchPagerAdapter searchPagerAdapter;
    protected Map<String, String> statisticsParams = new HashMap<>();
    protected boolean isSearchKeyword = false;

    public static GameSearchPagerFragment newInstance(String key, String action, String searchId, String sessionId, boolean isSearchKeyword, String wdmSearchId) {
        Bundle args = new Bundle();
        args.putString(FragmentArgs.KEY_WORD, key);
        args.putString("action", action);
        args.putString("search_id", searchId);
        args.putString("session_id", sessionId);
        args.putBoolean("is_search_keyword", isSearchKeyword);
        args.putString("wdm_search_id", wdmSearchId);

        GameSearchPagerFragment fragment = new GameSearchPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        tabNames = new String[]{getString(R.string.game), getString(R.string.news)};

        // Without arguments all search fields stay null and isSearchKeyword stays false, yet both
        // tabs are still built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString(FragmentArgs.KEY_WORD);
            searchAction = bundle.getString("action");
            quixeySearchId = bundle.getString("search_id");
            quixeySessionId = bundle.getString("session_id");
            isSearchKeyword = bundle.getBoolean("is_search_keyword");
            wdmSearchId = bundle.getString("wdm_search_id");
        }

        // Slot 0 must hold the games fragment and slot 1 the news fragment, since doSearch casts
        // them by those indexes.
        fragments = new Fragment[2];
        GameSearchResultFragment gameSearchResultFragment = GameSearchResultFragment
                .newInstance(keyword, searchAction, quixeySearchId, quixeySessionId, wdmSearchId);
        // Registers this fragment so the games tab can report entry to its result page back here.
        gameSearchResultFragment.setCallback(this);
        fragments[0] = gameSearchResultFragment;

        // The news tab receives this fragment's own argument bundle with a url entry added, so it
        // sees the keyword and ids too; with no arguments it gets null.
        if (bundle != null) bundle.putString("url", "/games/public/search/news");
        GameRecomSearchNewsNativeFragment newsFragment = new GameRecomSearchNewsNativeFragment();
        newsFragment.setArguments(bundle);
        fragments[1] = newsFragment;

    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.search_menu);
        // Hides the search menu entry on this page; the null check covers menus that lack it.
        if(menuItem != null) menuItem.setVisible(false);
    }

    @Override
    protected void setPageTitles(String[] names) {
        // Tab display in the action bar is turned on only when names is null or empty, and turned
        // off when real titles are passed, as doSearch does.
        if(getActionBar() != null)
            getActionBar().setDisplayShowTabEnabled(names == null || names.length == 0);
        super.setPageTitles(names);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        searchPagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        return searchPagerAdapter;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected boolean onResponse(Object obj) {
        return false;
    }

    @Override
    public void onHandleEnterResultPage(final String keyword, final String type) {
        reportSearchResult(keyword, type);
    }

    public void doSearch(String keyword, String searchAction, String quixeySearchId, String quixeySessionId) {
        //1,更新页签显示
        setPageTitles(tabNames);

        //2,依次更新fragment数据
        final GameSearchResultFragment gameSearchResultFragment = (GameSearchResultFragment)fragments[0];
        gameSearchResultFragment.doSearchBase(keyword, searchAction, quixeySearchId, quixeySessionId);

        final GameRecomSearchNewsNativeFragment newsFragment = (GameRecomSearchNewsNativeFragment)fragments[1];
        // Old news results are cleared before the new request so the list starts empty for the new
        // keyword.
        newsFragment.clearAllScreenData();
        newsFragment.doSearchRequest("/games/public/search/news",keyword, quixeySearchId, quixeySessionId);
    }

    @Override
    public void onSearchFinish() {

    }

    @Override
    protected void onErrorResponse(Throwable throwable) {

    }

    protected void reportSearchResult(String keyword, String type) {
        // keyword and search_id are overwritten on each call, so the map holds the latest search,
        // and a fresh search id is generated every time.
        statisticsParams.put("keyword", keyword);
        statisticsParams.put("search_id", StatisticsUtil.generateSearchId());
        // The auto event fires only for a keyword search entered with an empty type, tagged
        // from=relate; clearing isSearchKeyword afterward limits it to one report until initView
        // sets the flag again.
        if(isSearchKeyword && TextUtils.isEmpty(type)) {
            statisticsParams.put("from", "relate");
            StatisticsManager.instance().onEventOnlyForUXIP("keyboard", "Page_searchResultAuto", statisticsParams);
        }
        isSearchKeyword = false;

        // Drops from so later reports do not carry the relate tag; the hand event itself is built
        // from tabNames rather than from this map.
        if(statisticsParams.containsKey("from")) statisticsParams.remove("from");
        StatisticsManager.instance().onEventOnlyForUXIP("Page_searchResultHand", "search_btn_active", StatisticsUtil.buildSearchResultTab(tabNames));
    }

    private class SearchPagerAdapter extends FragmentPagerAdapter {
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map straight onto the array: 0 is games, 1 is news.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
