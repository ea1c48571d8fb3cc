/*
 * Shows the live tab as a pull-to-refresh recycler list built from one server request for up to 50
 * live blocks. The response is parsed on an IO thread into block items: a zones strip placed
 * first, a recently visited zones title and cache block read from local storage, titled 2x2 video
 * grids, and single ad items. The main thread then swaps these into the adapter. After the first
 * load finishes, each resume rereads the local cache and replaces, removes or inserts the
 * recent-zones pair in place. Visibility is pushed into a replay subject for the activity report
 * hub, and page start and stop go to statistics.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.CSLiveBlockResultModel;
import com.meizu.cloud.app.request.model.LoadResult;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.base.layoutmanager.WrapContentLinearLayoutManager;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.live.identity.AccessIdentityStateHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameCSLiveTabAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.widget.refreshlayout.PtrPullRefreshLayout;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.util.DividerDelegate;

import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

public class GameCSLiveTabFragment extends BaseLoadViewFragment {

    private MzRecyclerView mzRecyclerView;
    private PtrPullRefreshLayout pullToRefreshView;
    private boolean ptring = false;
    private GameCSLiveTabAdapter adapter;
    /**
     * Stays true until the first request finishes, whether it succeeds or fails; onResume checks
     * it so the cache block is never patched before the list has been filled.
     */
    private boolean bInitLoad = true;
    private DividerDelegate dividerDelegate;
    private static final long REFRESH_TIME = 1000;

    /**
     * Page size sent with offset 0 on every request, so both the first load and a pull refresh
     * reload the first 50 blocks rather than paging.
     */
    private static final int REFRESH_COUNT = 50;
    private long startTime;
    private long open_time;
    /**
     * A ReplaySubject re-emits every earlier value to late subscribers, so visibility pairs
     * emitted before the hub subscribes in onCreate are still delivered.
     */
    private ReplaySubject<Pair<Boolean, String>> replaySubject = ReplaySubject.create();

    @Override
    protected void setupActionBar() {
        // The action bar is set up only when a non-empty title_name argument exists; otherwise the
        // superclass setup is skipped entirely.
        if (getArguments() != null) {
            String subTitle = getArguments().getString("title_name", "");
            if (!TextUtils.isEmpty(subTitle)) {
                super.setupActionBar();
                getActionBar().setTitle(subTitle);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search entry from the shared menu is hidden on this page; a missing item is
        // tolerated.
        MenuItem itemSearch = menu.findItem(R.id.search_menu);
        if (itemSearch != null) {
            itemSearch.setVisible(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment_ptr_pull_refresh, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first load has completed, because the recent-zones block can only be
        // patched into a list that already exists; this picks up zones visited elsewhere while the
        // tab was paused.
        if (!bInitLoad && null != adapter) {
            updateGameZoneCacheData();
            hideProgress();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name is assigned before the superclass onCreate runs, so it is already set for
        // anything that reads it there.
        mPageName = "Page_home_live_tab";
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            fromApp = getArguments().getString("from_app");
        }
        // Hands the replay subject to the report hub; setUserVisibleHint feeds it later.
        ActivityTasksUtil.hubReport(this, replaySubject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built after super.onCreateView returns, using mzRecyclerView as it stands at that point.
        dividerDelegate = new DividerDelegate(this.mzRecyclerView, getActionBar(), true);
        dividerDelegate.attach();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The divider delegate is detached before the superclass tears the view down.
        dividerDelegate.detach();
        super.onDestroyView();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mzRecyclerView = (MzRecyclerView) root.findViewById(R.id.recyclerView);
        pullToRefreshView = (PtrPullRefreshLayout) root.findViewById(R.id.pullToRefreshView);
        if (null != pullToRefreshView) {
            pullToRefreshView.setEnablePull(true);
            pullToRefreshView.setOnPullRefreshGetDataListener(new OnPullRefreshListener() {
                @Override
                public void startGetData() {
                    // Pull refresh fetches only while the fragment is attached, and passes true so
                    // the refresh spinner is stopped when the result arrives.
                    if (isAdded()) {
                        fetchData(true);
                    }
                }
            });

        }

        // The adapter starts with no data; the first fetch below fills it through swapData.
        adapter = new GameCSLiveTabAdapter(this, null);
        adapter.setFromApp(fromApp);
        mzRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mzRecyclerView.setAdapter(adapter);

        fetchData(false);
    }

    private void fetchData(final Boolean bRefresh) {
        // The blocking progress view is shown only when nothing is displayed yet, so a refresh
        // over existing content relies on the pull spinner alone.
        if (null == adapter || adapter.getItemCount() == 0) {
            showProgress();
        }

        Disposable disposable;
        // Offset "0" and count "50" are sent as strings. An empty or missing block list maps to
        // null, and RxJava 2 turns a null from map into an error, so that case ends in the error
        // consumer and shows the empty view.
        disposable = Api.gameService().request2LiveList(String.valueOf(0), String.valueOf(REFRESH_COUNT)).map(new Function<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>, LoadResult<AbsBlockItem>>() {
            @Override
            public LoadResult<AbsBlockItem> apply(ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>> modelResultModel) throws Exception {
                if (null != modelResultModel.getValue() && null != modelResultModel.getValue().blocks && modelResultModel.getValue().blocks.size() > 0) {
                    return parseBlockData(modelResultModel.getValue().blocks);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoadResult<AbsBlockItem>>() {
            @Override
            public void accept(final LoadResult<AbsBlockItem> result) throws Exception {
                // Only a pull refresh started the spinner, so only that path stops it.
                if (bRefresh) {
                    stopRefresh();
                }
                bInitLoad = false;
                // The swap waits for the UI to go idle. showEmpty runs after it, so the empty view
                // reflects the new item count.
                ui().runWhenUiIdle(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            adapter.swapData(result.dataList);
                        }
                        showEmpty();
                    }
                });

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the current list is kept; showEmpty offers a retry only if the list
                // is still empty.
                if (bRefresh) {
                    stopRefresh();
                }
                showEmpty();
                bInitLoad = false;
            }
        });
        // The subscription is handed to the base class through addDisposable rather than kept in a
        // field.
        addDisposable(disposable);
    }

    @Override
    protected void onDataConnected() {
        // On reconnect, data is refetched only if nothing is shown, so content already loaded is
        // not reloaded.
        if (null == adapter || adapter.getItemCount() == 0) {
            fetchData(false);
        }
    }

    private void showEmpty() {
        hideProgress();
        hideEmptyView();
        // Progress and any old empty view are cleared first; the empty view with a retry click is
        // shown again only while the adapter has zero items.
        if (adapter != null && adapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchData(false);
                }
            });
        }
    }

    private void stopRefresh() {
        ptring = false;
        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(false);
        }
    }

    private LoadResult<AbsBlockItem> parseBlockData(List<CSLiveBlockResultModel<JSONObject>> blocks) {
        // Unreachable from fetchData, which only calls this with a non-empty list, but it keeps a
        // direct call from building an empty result.
        if (blocks.isEmpty()) {
            return null;
        }
        LoadResult<AbsBlockItem> loadResult = new LoadResult<>();
        loadResult.dataList = new ArrayList<>();

        //缓存数据添加
        loadResult.dataList = parseGameZoneCache(loadResult.dataList);

        // The list already holds the recent-zones title and cache pair when any exist; each block
        // type below appends after it, except the zones strip.
        for (CSLiveBlockResultModel<JSONObject> model : blocks) {
            AbsBlockItem item;
            if ("live_game_zone".equals(model.getType())) {
                CSLiveZonesItem csLiveZonesItem = JsonParserUtils.parseGameZones(model.getData());
                if (null != csLiveZonesItem) {
                    // The zones strip is inserted at index 0, ahead of the cached pair, no matter
                    // where it came in the response.
                    loadResult.dataList.add(0, addResultMore(csLiveZonesItem));
                }
            } else if ("row2_col2".equals(model.getType())) {
                CSTitleItem item_title = new CSTitleItem(null, null, model.getName(), model
                        .getType(), model.getMore(), false, android.R.attr.id);
                item_title.url = model.getUrl();

                boolean showGameName = false;
                if (!TextUtils.isEmpty(item_title.url)) {
                    // showGameName becomes true only when the URL's last path segment is exactly
                    // "0". Example: ".../list/0" gives the substring "0". A URL with no '/' gives
                    // idStart 0 and fails, and one ending in '/' has length equal to idStart and
                    // fails.
                    int idStart = item_title.url.lastIndexOf('/') + 1;
                    if (idStart > 0 && item_title.url.length() > idStart && "0".equals(item_title.url.substring(idStart))) {
                        showGameName = true;
                    }
                }

                CSLiveBlockItem blockItem = JsonParserUtils.parse2X2GameVideos(model);
                if (null != blockItem) {
                    // The title row is added only when the grid has entries. The grid item itself
                    // is added whenever parsing returns non-null, even with no entries.
                    if (null != blockItem.data && blockItem.data.size() > 0) {
                        for (GameCSLiveStructItem bannerStructItem : blockItem.data) {
                            bindBockParam(model, bannerStructItem);
                            bannerStructItem.showGameName = showGameName;
                            bannerStructItem.cur_page = "Page_home_live_tab";
                        }
                        item_title.mixture_live = model.mixture_live;
                        // pos_ver records the title's index in the list at the moment it is
                        // appended.
                        item_title.pos_ver = loadResult.dataList.size();
                        loadResult.dataList.add(item_title);
                    }
                    loadResult.dataList.add(blockItem);
                }
            } else if ("special_r1_c1".equals(model.getType())) {
                item = JsonParserUtils.parseAdItems(model.getData());
                if (null != item) {
                    // Ad entries get the same block id and name as video entries, for reporting.
                    bindBockParam(model, ((AdBigItem) item).mAdBigStructItem);
                    loadResult.dataList.add(item);
                }
            }
        }
        return loadResult;
    }

    /**
     * Copies the block's id and name onto an entry; it does nothing if either argument is null.
     */
    private void bindBockParam(CSLiveBlockResultModel<JSONObject> model, AbstractStrcutItem item) {
        if (null != model && null != item) {
            item.block_id = model.id;
            item.block_name = model.getName();
        }
    }

    // 最近访问数据缓存
    private List<AbsBlockItem> parseGameZoneCache(List<AbsBlockItem> dataList) {
        // A null list is replaced by a new one, which is how insertCacheBlock gets a standalone
        // title-plus-cache pair. The pair is appended only when the cache holds entries.
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        CSLiveZonesItem cache = readGameZoneCache();
        if (null != cache && !Checker.isEmpty(cache.structItemList)) {
            dataList.add(new TitleItem()
                    .name(getActivity().getResources().getString(R.string.game_recent_access_live_zone))
                    .style().needExtraMarginTop().needExtraMarginBottom());
            dataList.add(cache);
        }

        return dataList;
    }

    /**
     * 获取缓存数据
     */
    private CSLiveZonesItem readGameZoneCache() {
        // Never returns null; an empty cache shows up as an empty structItemList, which every
        // caller checks.
        CSLiveZonesItem cache = new CSLiveZonesItem();
        cache.structItemList = new ArrayList<CSLiveZonesStructItem>();
        AccessIdentityStateHelper stateHelper = new AccessIdentityStateHelper(getActivity());
        cache.structItemList.addAll(stateHelper.access().readCache(2));
        cache.cache();
        return cache;
    }


    /**
     * 更新缓存数据
     */
    private void updateGameZoneCacheData() {
        boolean hasBlock = false;
        int matchIndex = -1;

        // Reread on each resume, so the list reflects zones visited since the last load.
        CSLiveZonesItem cache = readGameZoneCache();

        List<AbsBlockItem> dataList = adapter.getDataList();
        if (!Checker.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                // style 44: cached recent zones block, style 39: live zones block
                if (dataList.get(i) instanceof CSLiveZonesItem && ((CSLiveZonesItem) dataList.get(i)).style == VHBuilder.BLOCK_CS_LIVE_CACHE_ZONES) {
                    hasBlock = true;
                    if (null != cache && !Checker.isEmpty(cache.structItemList)) {
                        // When cached entries exist, the existing cache block is replaced in place
                        // and only that row is redrawn.
                        dataList.set(i, cache);
                        adapter.notifyItemChanged(i);
                    } else {
                        // With an empty cache, index i-1 is removed twice: first the title row
                        // before the block, then the block itself, which has shifted down into
                        // i-1. Example: title at 3 and block at 4 both go, and whatever was at 5
                        // moves to 3.
                        int j = 0;
                        do {
                            ++j;
                            adapter.getDataList().remove(i - 1);
                        } while (j < 2);
                        adapter.notifyDataSetChanged();
                    }
                } else if (dataList.get(i) instanceof CSLiveZonesItem && ((CSLiveZonesItem) dataList.get(i)).style == VHBuilder.BLOCK_CS_LIVE_TAB_ZONES) {
                    matchIndex = i;
                }
            }
        }
        // With no cache block in the list, a new pair is inserted only when a live zones block
        // (matchIndex) was found.
        if (!hasBlock && null != dataList) {
            insertCacheBlock(matchIndex != -1, matchIndex);
        }
    }

    private void insertCacheBlock(boolean notEmpty, int index) {
        // notEmpty is false when no live zones block was found, and nothing is inserted.
        if (!notEmpty) return;

        List<AbsBlockItem> dataList = adapter.getDataList();
        List interstitialBlocks = new ArrayList();

        // The pair comes from parseGameZoneCache, so it is empty when the cache has no entries.
        if (!Checker.isEmpty(dataList))
            interstitialBlocks.addAll(parseGameZoneCache(null));
        // 直播底部插入位置
        int inserted = 0;
        for (int i = 0; i < interstitialBlocks.size(); ++i) {
            // Each item goes directly after the zones block, and only at positions below the
            // current size. Example: zones at 0 in a 5-item list inserts the title at 1 and the
            // cache at 2, then notifies range (1, 2). An item that would fall at the end is
            // skipped.
            int insertPostion = index + i + 1;
            AbsBlockItem block = (AbsBlockItem) interstitialBlocks.get(i);
            if (insertPostion < dataList.size()) {
                dataList.add(insertPostion, block);
                ++inserted;
            }
        }
        // The count notified is the number actually inserted, which may be less than the pair's
        // size.
        adapter.notifyItemRangeInserted(index + 1, inserted);
    }

    private CSLiveZonesItem addResultMore(CSLiveZonesItem resultModel) {
        // Lists with fewer than 7 zones are returned unchanged.
        if (null == resultModel || Checker.isEmpty(resultModel.structItemList) || resultModel.structItemList.size() < 7) {
            return resultModel;
        }
        List<CSLiveZonesStructItem> elements = new ArrayList<>();
        // Keeps the first 7 zones and appends one more entry at horizontal position 7. Example: 10
        // zones become 8 entries, and exactly 7 also become 8.
        elements.addAll(resultModel.structItemList.subList(0, 7));
        CSLiveZonesStructItem zonesStructItem = new CSLiveZonesStructItem();
        zonesStructItem.gameName = getActivity().getResources().getString(R.string.game_live_zone_more);
        zonesStructItem.pos_hor = 7;
        elements.add(zonesStructItem);
        resultModel.structItemList.clear();
        resultModel.structItemList.addAll(elements);
        return resultModel;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Records when the tab became visible and flushes stored exposure events; this runs
            // only on becoming visible, never on hiding.
            open_time = System.currentTimeMillis();
            Exposure.with(this).handleStorageExposureEvent();
            //增加界面交互管理 数据上报
            replaySubject.onNext(new Pair<Boolean, String>(isVisibleToUser, ActivityTasksUtil.Constants.LIVE_PAGE));
        }

    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        // The stop report uses the same literal page name as onCreate and as the start report
        // below.
        StatisticsManager.instance().onUxipPageStop("Page_home_live_tab", null);
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // The delegate may still be null if the page starts before onCreateView has created it.
        if (dividerDelegate != null) {
            dividerDelegate.refreshDivider();
        }
        StatisticsManager.instance().onUxipPageStart("Page_home_live_tab");
    }
}
