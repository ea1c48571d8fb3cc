package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.TypeReference;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.meizu.cloud.app.fragment.AppCommonPagerFragment;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.MainPagesResultModel;
import com.meizu.cloud.app.request.model.MixTab;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamehome.searchbar.MainSearchBar;
import com.meizu.flyme.gamecenter.message.view.MsgActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.sp.files.RedDotCacheHelper;
import com.meizu.flyme.gamecenter.util.BottomBarRenderer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The main screen: the bottom tabs the server lists (BottomBarRenderer), one page per tab, and
 * the search bar in the action bar. A forward_type names the tab to open.
 */
public class GameMainPagerFragment extends AppCommonPagerFragment implements MainSearchBar.OnItemClickListener {

    public static boolean misUpdateAppShown = false;
    public static int mNeedUpdateAppCount = 0;

    private static final String MAIN_HOST = "http://api.game.example";

    private String mPageType;
    private String mFromApp;
    private BottomNavigationBar mBottomBar;
    private BottomBarRenderer mBottomBarRenderer;
    private RedDotCacheHelper.RedDotCache mRedDotCache;
    private MainSearchBar mSearchBar;
    private List<PageInfo> mPages;
    private Fragment[] mPageFragments;
    private int mCurrentIndex = -1;

    public void setPageType(String pageType) {
        mPageType = pageType;
        if (mPages != null && !TextUtils.isEmpty(pageType)) {
            int index = indexOfType(pageType);
            if (index >= 0) {
                mBottomBar.selectTab(index, false);
                showPage(index);
            }
        }
    }

    public void setFromApp(String fromApp) {
        mFromApp = fromApp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_home";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_main_pager, container, false);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mBottomBar = (BottomNavigationBar) rootView.findViewById(R.id.bottom_bar);
        mBottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomBarRenderer = new BottomBarRenderer(getActivity(), mBottomBar);
        mRedDotCache = RedDotCacheHelper.with(getActivity());
        mBottomBarRenderer.setRedDotCache(mRedDotCache);
        mBottomBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showPage(position);
            }
        });
        requestPages();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        mSearchBar = new MainSearchBar(getActivity());
        mSearchBar.setOnItemClickListener(this);
        mSearchBar.setSearchCustomView(actionBar);
    }

    private void requestPages() {
        addDisposable(Api.gameService().request2IndexOld("index", "0", "20")
                .map(new Function<String, List<PageInfo>>() {
                    @Override
                    public List<PageInfo> apply(String s) {
                        ResultModel<MainPagesResultModel<PageInfo>> resultModel = JSONUtils.parseResultModel(s,
                                new TypeReference<ResultModel<MainPagesResultModel<PageInfo>>>() {
                                });
                        List<PageInfo> pages = new ArrayList<>();
                        if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null
                                && resultModel.getValue().nav != null) {
                            mBottomBgUrl = resultModel.getValue().bottom_bg_url;
                            pages.addAll(resultModel.getValue().nav);
                        }
                        return pages;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<PageInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<PageInfo>>() {
                    @Override
                    public void accept(List<PageInfo> pages) {
                        onPages(pages);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                        onPages(defaultPages());
                    }
                }));
    }

    private String mBottomBgUrl;

    /**
     * Without the server's list the home page is the featured feed alone.
     */
    private List<PageInfo> defaultPages() {
        List<PageInfo> pages = new ArrayList<>();
        PageInfo feed = new PageInfo();
        feed.type = PageInfo.PageType.FEED.getType();
        feed.name = getString(R.string.start_tab_home);
        feed.url = "";
        pages.add(feed);
        return pages;
    }

    private void onPages(List<PageInfo> pages) {
        if (!isAdded() || mBottomBar == null) {
            return;
        }
        if (pages == null || pages.isEmpty()) {
            pages = defaultPages();
        }
        mPages = pages;
        NEWS_TAB_INDEX = indexOfType(PageInfo.PageType.NEWS.getType());
        GIRLS_TAB_INDEX = indexOfType(PageInfo.PageType.GIRLS.getType());
        mPageFragments = new Fragment[pages.size()];
        mRedDotCache.update(pages);
        mBottomBarRenderer.render(getActivity(), mBottomBgUrl, pages);
        int index = TextUtils.isEmpty(mPageType) ? 0 : Math.max(0, indexOfType(mPageType));
        mBottomBar.selectTab(index, false);
        showPage(index);
    }

    private int indexOfType(String pageType) {
        if (mPages == null || pageType == null) {
            return -1;
        }
        for (int i = 0; i < mPages.size(); i++) {
            PageInfo pageInfo = mPages.get(i);
            if (pageType.equals(pageInfo.type)) {
                return i;
            }
            if (pageInfo.nav != null) {
                for (MixTab tab : pageInfo.nav) {
                    if (pageType.equals(tab.type)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void showPage(int index) {
        if (mPages == null || index < 0 || index >= mPages.size() || index == mCurrentIndex || !isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mCurrentIndex >= 0 && mPageFragments[mCurrentIndex] != null) {
            transaction.detach(mPageFragments[mCurrentIndex]);
            mPageFragments[mCurrentIndex].setUserVisibleHint(false);
        }
        Fragment fragment = mPageFragments[index];
        if (fragment == null) {
            fragment = createPageFragment(mPages.get(index));
            mPageFragments[index] = fragment;
            transaction.add(R.id.main_pager_container, fragment, "page_" + index);
        } else {
            transaction.attach(fragment);
        }
        fragment.setUserVisibleHint(true);
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;

        PageInfo pageInfo = mPages.get(index);
        if (pageInfo.red_dot) {
            mRedDotCache.write(pageInfo);
            mBottomBarRenderer.invalidBadge(index);
        }
        StatisticsManager.instance().onEventOnlyForUXIP("click_bottom_tab", mPageName, null);
    }

    private Fragment createPageFragment(PageInfo pageInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("title_name", pageInfo.name);
        bundle.putString("from_app", mFromApp);
        bundle.putString("source_page", mPageName);
        Fragment fragment;
        if (PageInfo.PageType.MINE.getType().equals(pageInfo.type)) {
            fragment = new GameMineFragment();
        } else {
            ArrayList<MixTab> tabs = new ArrayList<>();
            if (PageInfo.PageType.COLLECT.getType().equals(pageInfo.type) && pageInfo.nav != null) {
                tabs.addAll(pageInfo.nav);
            } else {
                MixTab tab = new MixTab();
                tab.name = pageInfo.name;
                tab.type = pageInfo.type;
                tab.page_type = pageInfo.page_type;
                tab.url = pageInfo.url;
                tabs.add(tab);
            }
            bundle.putParcelableArrayList("mix_tabs", tabs);
            bundle.putString("url", MAIN_HOST + pageInfo.url);
            fragment = new GameMixFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearchBar != null) {
            mSearchBar.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSearchBar != null) {
            mSearchBar.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSearchBar != null) {
            mSearchBar.onDestroy();
        }
    }

    @Override
    public void onClickMsg() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MsgActivity.class));
        }
    }

    @Override
    public void onClickAvatar() {
        if (getActivity() == null) {
            return;
        }
        int index = indexOfType(PageInfo.PageType.MINE.getType());
        if (index >= 0) {
            mBottomBar.selectTab(index, false);
            showPage(index);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("game_mine_config", new GameMineFragment.GameMineConfiger());
            GameMineFragment fragment = new GameMineFragment();
            fragment.setArguments(bundle);
            BaseFragment.startFragment(getActivity(), fragment);
        }
    }
}
