/*
 * Builds a tabbed pager from the "mix_tabs" list in the arguments and gives each tab a child
 * fragment chosen by its type. onCreate drops tabs of unsupported types, drops the quick-game tab
 * where QuickGame is not supported, and moves marked tabs to the front, counting them as the
 * starting page. onRequestData turns the tabs into titles off the main thread and then opens the
 * pager at that starting page. getItemFragment keeps a weak reference to each child by pager
 * position. Those references drive video pause and resume on page changes, and they keep the
 * children's visibility hints in step with this fragment's own visibility.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.MixTab;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.mzquickgame.QuickGame;
import com.meizu.flyme.gamecenter.mzquickgame.QuickGameTabFragment;
import com.meizu.flyme.gamecenter.util.WelfareBlocksClickEventHandler;
import com.meizu.flyme.widget.video.player.VideoRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * 作用:通用的混合fragment，根据每个item的类型的
 * 不同来显示不同的fragment.
 *                  排行榜 直播 专题 官方论坛
 */
public class GameMixFragment extends GameCategoryPagerFragment {
    /**
     * Tab types that filterUnsupportTab keeps; a tab whose type is outside this set is removed
     * before it is shown. Three of the entries are literal strings with no PageType constant.
     */
    private static final Set<String> supportTypes = new HashSet<>();
    static {
        supportTypes.add(PageInfo.PageType.DEFAULT.getType());
        supportTypes.add(PageInfo.PageType.FEED.getType());
        supportTypes.add(PageInfo.PageType.ALONE.getType());
        supportTypes.add(PageInfo.PageType.PLAY.getType());
        supportTypes.add(PageInfo.PageType.CATEGORY.getType());
        supportTypes.add(PageInfo.PageType.CATEGORY_TAB.getType());
        supportTypes.add(PageInfo.PageType.ENTERTAINMENT.getType());
        supportTypes.add(PageInfo.PageType.NEWS.getType());
        supportTypes.add(PageInfo.PageType.BBS.getType());
        supportTypes.add(PageInfo.PageType.LIVE.getType());
        supportTypes.add(PageInfo.PageType.SPECIAL.getType());
        supportTypes.add(PageInfo.PageType.RANK.getType());
        supportTypes.add("playhot");
        supportTypes.add(PageInfo.PageType.WELFARE.getType());
        supportTypes.add("playdiscover");
        supportTypes.add("playerrecommend");
        supportTypes.add(PageInfo.PageType.MZ_QUICK_GAME.getType());
    }
    /**
     * Tabs after filtering and sorting. A list index equals a pager position, so getItemFragment
     * and selectTabFromArguments read this list by position.
     */
    private List<MixTab> mMixTabs;
    /**
     * Weak references keyed by pager position, so child fragments can be reached without being
     * kept alive. A reference whose fragment has been collected returns null and is skipped.
     */
    private SparseArray<WeakReference<Fragment>> mMixFragmentRefs;
    private WelfareBlocksClickEventHandler mWelfareHandler;
    /**
     * Because marked tabs are moved to the front, this is also the index of the first unmarked
     * tab. It is 0 when no tab is marked.
     */
    private int initialTabIndex;//默认打开的tab位置，即标记为mark的tab数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filtering runs before sorting, so initialTabIndex counts only marked tabs that survived
        // both filters.
        mMixTabs = getArguments().getParcelableArrayList("mix_tabs");
        filterUnsupportTab(mMixTabs);
        filterMzQuickGame();
        sortMixTabs(mMixTabs);
        mWelfareHandler = new WelfareBlocksClickEventHandler();
        mMixFragmentRefs = new SparseArray<>();
        mPageName = "Page_mix";

        // Forwards every visibility change to handleUserVisibleHint until the fragment detaches.
        // Errors are only logged.
        isVisibleToUser()
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean visibleToUser) throws Exception {
                        handleUserVisibleHint(visibleToUser);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                    }
                });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached on every start and detached in onStop, so the handler holds the activity only
        // while this fragment is started. The activity is cast to BaseActivity.
        mWelfareHandler.attach((BaseActivity) getActivity(),
                "Page_channel_welfare", fromApp);
    }

    private void sortMixTabs(List<MixTab> mixTabs) {
        if(mixTabs == null) {
            return;
        }

        // Example: tabs [A, B(mark), C, D(mark)] give markTabs [B, D] and initialTabIndex 2, and
        // the result is [B, D, A, C]. The pager then opens at index 2, which is A. Order inside
        // each group is kept.
        initialTabIndex = 0;
        List<MixTab> markTabs = new ArrayList<>();
        for (MixTab tab : mixTabs) {
            if (tab.mark) {
                if (markTabs.add(tab)) {
                    initialTabIndex++;
                }
            }
        }
       mixTabs.removeAll(markTabs);
       mixTabs.addAll(0, markTabs);
    }


    private void filterMzQuickGame(){
        // Nothing is removed when quick games are supported. Otherwise only the first tab whose
        // type matches MZ_QUICK_GAME, ignoring case, is removed.
        if(QuickGame.isSupport()){
            return;
        }
        if (mMixTabs == null) {
            return;
        }
        MixTab miniGameTab = null;
        for (MixTab tab : mMixTabs) {
            if(PageInfo.PageType.MZ_QUICK_GAME.getType().equalsIgnoreCase(tab.type)){
               miniGameTab =  tab;
               break;
            }
        }
        if(miniGameTab != null){
         mMixTabs.remove(miniGameTab);
        }
    }

    /**
     * 第一个标签为精选时，追加一个快游戏标签
     */
    private void addMzQuickGameTest(List<MixTab> mixTabs) {
        if(mixTabs == null){
            return;
        }
        if(PageInfo.PageType.FEED.getType().equals(mixTabs.get(0).type)){
            MixTab miniGameTab = new MixTab();
            miniGameTab.name = "快游戏";
            miniGameTab.type = PageInfo.PageType.MZ_QUICK_GAME.getType();
            miniGameTab.page_type = PageInfo.PageType.MZ_QUICK_GAME.getType();
            miniGameTab.url = "";
            miniGameTab.mark = true;
            mixTabs.add( miniGameTab);
        }

    }

    private void filterUnsupportTab(List<MixTab> sourceTabs){
        if(sourceTabs == null) {
            return;
        }
        // Matches are gathered first and removed after the loop, because removing inside a
        // for-each over the same list would throw ConcurrentModificationException.
        List<MixTab> toRemoves = new ArrayList<>();
        for (MixTab tab: sourceTabs){
            if(!supportTypes.contains(tab.type)){
                toRemoves.add(tab);
            }
        }
        sourceTabs.removeAll(toRemoves);
    }
    @Override
    public Fragment getItemFragment(int position) {
        Bundle bundle = new Bundle();
        // Default url: the API base plus the tab's relative url. The NEWS branch overrides it with
        // a fixed page, and the WELFARE branch puts the same value again.
        bundle.putString("url", "http://api.game.example"
                + mMixTabs.get(position).url);
        MixTab mixTab = mMixTabs.get(position);
        String pageType = mixTab.type;
        Fragment fragment;

        // Chooses the child class by tab.type. DEFAULT and any unmatched type both get
        // GameSimpleBlockListFragment.
        if (PageInfo.PageType.FEED.getType().equals(pageType)) {
            fragment = new GameFeedListFragment();
            // The tab at position 0 gets the fixed page name "Page_featured"; other feed tabs get
            // "Page_" plus the tab name.
            if(position == 0){
                bundle.putString("pager_name", "Page_featured");
            }else {
                bundle.putString("pager_name", "Page_" + mixTab.name);
            }
        } else if (PageInfo.PageType.ALONE.getType().equals(pageType)) {
            fragment = new IndieGameFragment();
        } else if (PageInfo.PageType.PLAY.getType().equals(pageType)) {
            fragment = new IndieGameFragment();
        } else if (PageInfo.PageType.CATEGORY.getType().equals(pageType)) {
            fragment = new GameCategoryFragment();
        } else if (PageInfo.PageType.CATEGORY_TAB.getType().equals(pageType)) {
            fragment = new GameSimpleBlockListFragment();
            if (getArguments() != null) {
                bundle.putBoolean("is_anniversary", getArguments().getBoolean("is_anniversary", false));
            }
            bundle.putString("title_name", mixTab.name);
        } else if (PageInfo.PageType.ENTERTAINMENT.getType().equals(pageType)) {
            fragment = new GameEntertainmentFragment();
        } else if (PageInfo.PageType.NEWS.getType().equals(pageType)) {
            fragment = new GameNewsFragment();
            bundle.putString("url", "http://news.game.example/index");
        } else if (PageInfo.PageType.BBS.getType().equals(pageType)) {
            fragment = new GameEventWebviewFragment();
        } else if (PageInfo.PageType.LIVE.getType().equals(pageType)) {
            fragment = new GameCSLiveTabFragment();
        } else if (PageInfo.PageType.SPECIAL.getType().equals(pageType)) {
            fragment = new GameSpecialListFragment();
        } else if (PageInfo.PageType.RANK.getType().equals(pageType)) {
            // Among RANK tabs, page_type "rand" selects the multi-rank fragment and any other
            // value selects GameMainRankFragment.
            if("rand".equals(mixTab.page_type)){
                fragment = new GameMainMultiRankFragment();
            }else {
                fragment = new GameMainRankFragment();
            }
        } else if("playhot".equals(pageType)){
            fragment = new HotRecommendMultRankFragment();
            bundle.putString("title_name", mixTab.name);
        } else if (PageInfo.PageType.WELFARE.getType().equals(pageType)) {
            fragment = new GameWelfareFragment();
            bundle.putString("pager_name", mixTab.name);
            bundle.putString(FragmentArgs.PAGE_TYPE,mixTab.page_type);
            bundle.putString("url", "http://api.game.example"
                        + mixTab.url);
        } else if("playdiscover".equals(pageType)){
            fragment = new GameSimpleBlockListFragment();
            if (getArguments() != null) {
                bundle.putBoolean("is_anniversary", getArguments().getBoolean("is_anniversary", false));
            }
            bundle.putString("title_name", mixTab.name);
        }else if("playerrecommend".equals(pageType)){
            fragment = new PlayerRecommendFragment();
        }else if (PageInfo.PageType.MZ_QUICK_GAME.getType().equals(pageType)) {
            fragment = new QuickGameTabFragment();
            bundle.putString("title_name", mixTab.name);
        }else if (PageInfo.PageType.DEFAULT.getType().equals(pageType)) {
            fragment = new GameSimpleBlockListFragment();
        }else {
            fragment = new GameSimpleBlockListFragment();
        }
        fragment.setArguments(bundle);
        // Recorded every time the pager asks for a fragment, replacing any older reference at the
        // same position.
        mMixFragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        setupTabs();
    }

    @Override
    protected void onRequestData() {
        // With no tabs an empty view is shown without a retry listener, and no request starts.
        if(mMixTabs == null || mMixTabs.isEmpty()) {
            showEmptyView(getEmptyTextString(), null, null);
            return;
        }
        showProgress();
        // The conversion runs on the io scheduler and the result is handled on the main thread.
        // Registering through addDisposable ties the subscription to the base class's disposal.
        addDisposable(Observable.just(mMixTabs)
                .map(new Function<List<MixTab>, DataHolder<PageInfo>>() {
                    @Override
                    public DataHolder<PageInfo> apply(List<MixTab> mixTabs) throws Exception {
                        return convert2DataHolder(mixTabs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataHolder<PageInfo>>() {
                    @Override
                    public void accept(DataHolder<PageInfo> holder) throws Exception {
                        // An empty result shows an empty view whose click retries through
                        // loadData, and clears the loading flag so a retry can start.
                        if (holder == null || holder.dataList == null || holder.dataList.isEmpty()) {
                            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                            mbLoading = false;
                            return;
                        }
                        dataHolder = holder;
                        setTitles(holder.titleList);
                        // Opens the pager at the first unmarked tab. The flags then record that
                        // the first load is done and that there are no further pages.
                        viewPager.setCurrentItem(initialTabIndex);
                        mbInitLoad = true;
                        mbLoading = false;
                        mbMore = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideProgress();
                        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                        mbLoading = false;
                    }
                }));
    }

    /**
     * Copies name, page_type, type and url of each tab into a PageInfo in the same order, so
     * titles, pages and pager positions line up. A null or empty list yields two empty lists,
     * never null.
     */
    private DataHolder<PageInfo> convert2DataHolder(List<MixTab> mixTabs) {
        DataHolder<PageInfo> dataHolder = new DataHolder<>();
        List<PageInfo> list = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        if (mixTabs != null && !mixTabs.isEmpty()) {
            PageInfo pageInfo;
            for (MixTab mixTab : mixTabs) {
                pageInfo = new PageInfo();
                pageInfo.name = mixTab.name;
                pageInfo.page_type = mixTab.page_type;
                pageInfo.type = mixTab.type;
                pageInfo.url = mixTab.url;
                list.add(pageInfo);
                titleList.add(pageInfo.name);
            }
        }
        dataHolder.dataList = list;
        dataHolder.titleList = titleList;
        return dataHolder;
    }

    @Override
    public void onStop() {
        // Detaching here matches the attach in onStart.
        mWelfareHandler.detach();
        super.onStop();
    }

    public void pausePlayingVideo() {
        // Pauses every live child that implements VideoRecyclerView.Callback, not only the current
        // page.
        for (int i = 0; i < mMixFragmentRefs.size(); i++) {
            WeakReference<Fragment> refs = mMixFragmentRefs.valueAt(i);
            if(refs != null) {
                Fragment fragment = refs.get();
                if(fragment != null && fragment instanceof VideoRecyclerView.Callback) {
                    ((VideoRecyclerView.Callback) fragment).pausePlayingVideo();
                }
            }
        }
    }

    public void resumePrePlayingVideo() {
        // Only the current page is resumed, and a negative current index ends the call early.
        int position = viewPager.getCurrentItem();
        if(position < 0) {
            return;
        }
        // 按页面位置查找，而不是按 SparseArray 的下标
        WeakReference<Fragment> refs = mMixFragmentRefs.get(position);
        if (refs != null) {
            Fragment fragment = refs.get();
            if(fragment != null && fragment instanceof VideoRecyclerView.Callback) {
                ((VideoRecyclerView.Callback) fragment).resumePrePlayingVideo();
            }
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Resumes video on the current page first, then applies any tab requested through the
        // arguments.
        resumePrePlayingVideo();
        selectTabFromArguments();
    }

    private void selectTabFromArguments() {
        Bundle args = getArguments();
        if(args == null) {
            return;
        }
        // A "mix_tab_type" argument selects the first tab of that type. It is then set to null in
        // the arguments, so later page starts do not jump back to it. If no tab matches, the
        // argument is kept.
        String tabType = args.getString("mix_tab_type", null);
        if(TextUtils.isEmpty(tabType)){
            return;
        }

        if(mMixTabs == null || mMixTabs.size() == 0){
            return;
        }
        for (int index = 0; index < mMixTabs.size(); index++) {
            MixTab tab = mMixTabs.get(index);
            if (tabType.equals(tab.type)) {
                viewPager.setCurrentItem(index);
                args.putString("mix_tab_type", null);
                break;
            }
        }
    }

    @Override
    protected void onRealPageStop() {
        // Videos are paused before the base class runs its stop handling.
        pausePlayingVideo();
        super.onRealPageStop();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Pauses all children first and then resumes only the page now current, so a video left
        // playing on the previous page stops. The resume reads viewPager.getCurrentItem() rather
        // than the position argument.
        pausePlayingVideo();
        resumePrePlayingVideo();
    }

    /**
     * 同步各子fragment的可见状态，只有当前页可见
     */
    private void handleUserVisibleHint(boolean visibleToUser) {
        if(mMixFragmentRefs == null) {
            return;
        }

        // When this fragment becomes visible, only the child at the inherited currentIndex gets a
        // true hint and all others get false. When it is hidden, every child gets false.
        // setUserVisibleHint is called only when the value actually changes.
        if(visibleToUser) {
            for(int i = 0; i < mMixFragmentRefs.size(); i++) {
                // keyAt gives the pager position stored with the reference, which is what
                // currentIndex is compared against, not the loop index i.
                int position = mMixFragmentRefs.keyAt(i);

                WeakReference<Fragment> refs = mMixFragmentRefs.valueAt(i);
                if(refs == null) {
                    continue;
                }

                Fragment fragment = refs.get();
                if(fragment == null) {
                    continue;
                }

                if (currentIndex == position) {
                    if(!fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(true);
                    }
                } else {
                    if(fragment.getUserVisibleHint()) {
                        fragment.setUserVisibleHint(false);
                    }
                }
            }
        } else {
            for(int i = 0; i < mMixFragmentRefs.size(); i++) {
                WeakReference<Fragment> refs = mMixFragmentRefs.valueAt(i);
                if(refs == null) {
                    continue;
                }

                Fragment fragment = refs.get();
                if(fragment == null) {
                    continue;
                }

                if(fragment.getUserVisibleHint()) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }
    }

    @Override
    protected void resumeLoad() {
        // With no tabs the base class resume load is skipped, so it is not asked to load pages
        // that do not exist.
        if(mMixTabs == null || mMixTabs.isEmpty()) {
            return;
        }

        super.resumeLoad();
    }
}
