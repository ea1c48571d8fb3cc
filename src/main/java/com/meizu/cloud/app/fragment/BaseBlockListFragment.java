package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.adapter.BaseStructItemListAdapter;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.block.structitem.PullToRefreshItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.utils.GameBlockListFloatAdPresenter;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.utils.GameBlockRefreshPresenter;
import com.meizu.cloud.app.widget.FloatingView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseAppMoreListFragment;
import com.meizu.cloud.base.viewholder.callback.RollingCallback;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.RefreshHandler;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page of server blocks: the blocks JSON of its url is parsed into block items, shown by the
 * adapter the page makes, and loaded page after page. It keeps the float ad, the pull-down ad,
 * the "change batch" of a title block and the page's statistics controller.
 */
public abstract class BaseBlockListFragment extends BaseAppMoreListFragment<AbsBlockItem>
        implements GameBlockRefreshInteractor.GameBlockRefresh, FloatingView.OnFloatClickListener {

    protected static final int PAGE_COUNT = 20;

    public static class LoadMoreResult<T> {
        public List<T> mData = new ArrayList<>();
        public boolean mNeedLoadMore;
        public int mResultCount;
    }

    /** Controller of the install buttons and of the page's statistics. */
    protected ViewController blockDataSource;
    protected ViewController pageHelper;
    protected ViewController statistic;
    protected ViewController statisticHelper;
    protected ViewController statisticsHelper;
    protected GameBlockRefreshPresenter presenter;
    protected GameBlockListFloatAdPresenter floatAdPresenter;
    protected AppAdStructItem floatAd;
    protected FloatingView floatAdView;
    protected ActiveViewsController parallaxHelper;
    protected PullToRefreshItem adItem;
    protected AppSubscribedEventSourceParam sourcePageInfo;
    protected MyGiftManager myListLoader;

    protected String requestUrl;
    protected String channelType = "";
    protected int blockPageId;
    protected int channelId;
    protected long currentMillis;
    /** Items asked for so far; pages count them in their own ways. */
    protected int offset;
    protected int requestOffset;
    protected int pageNumber;
    protected int loadedPages;
    protected boolean refreshing;
    protected boolean mbRefreshing;

    private boolean mUsePullRefreshRecyclerView = true;
    private boolean mAutoRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mTabScrollable = true;
    private RefreshHandler mRefreshHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            requestUrl = args.getString("url", null);
            channelType = args.getString("channel_type", requestUrl == null ? "" : requestUrl);
            blockPageId = args.getInt("block_page_id", 0);
            channelId = args.getInt("channel_id", 0);
            if (TextUtils.isEmpty(mPageName)) {
                mPageName = args.getString("pager_name", null);
            }
            sourcePageInfo = new AppSubscribedEventSourceParam();
            sourcePageInfo.setSourcePage(args.getString("source_page"));
            sourcePageInfo.setSourceBlockName(args.getString("source_block_name"));
            sourcePageInfo.setSourceBlockId(args.getInt("source_block_id"));
            sourcePageInfo.setCurrent_page(mPageName);
        }
        blockDataSource = new ViewController(getActivity(), new ViewControllerPageInfo());
        // named now: the list's adapter, made before initBlockList, keeps the name it finds here
        blockDataSource.setStatisticWdmPageName(mPageName);
        pageHelper = blockDataSource;
        statistic = blockDataSource;
        statisticHelper = blockDataSource;
        statisticsHelper = blockDataSource;
        myListLoader = MyGiftManager.getInstance(getActivity());
        mRefreshHandler = new RefreshHandler();
        Bus.get().onMainThread(AppStateChangeEvent.class).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent appStateChangeEvent) throws Exception {
                        notifyGlobalStateChange();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * A game installed or removed outside the app: every row reads its games' states again (the
     * rows find a game by its display name, and the event names only its package).
     */
    private void notifyGlobalStateChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setUsePullRefreshRecyclerView(boolean flag) {
        mUsePullRefreshRecyclerView = flag;
    }

    protected void setAutoRefreshEnabled(boolean enabled) {
        mAutoRefreshEnabled = enabled;
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    protected void setTabScrollable(boolean scrollable) {
        mTabScrollable = scrollable;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_list_fragment_with_float_view, container, false);
        ViewStub stub = (ViewStub) root.findViewById(mUsePullRefreshRecyclerView
                ? R.id.recyclerview_with_pull_refresh_viewstub : R.id.recyclerview_with_overscroll_viewstub);
        stub.inflate();
        return root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        floatAdView = (FloatingView) view.findViewById(R.id.float_view);
        if (floatAdView != null) {
            floatAdView.setOnFloatClickListener(this);
        }
    }

    @Override
    protected BaseRecyclerViewAdapter<AbsBlockItem> createAdapter() {
        return createRecyclerAdapter();
    }

    protected BaseRecyclerViewAdapter createPlaceholderAdapter() {
        return null;
    }

    /**
     * Runs once the page has made its views: names the page, sets up what the page adds, and
     * shows the loading view until the first blocks arrive.
     */
    protected void initBlockList() {
        onBlockListEmpty();
        if (blockDataSource != null && !TextUtils.isEmpty(mPageName)) {
            blockDataSource.setStatisticWdmPageName(mPageName);
        }
        if (sourcePageInfo != null) {
            sourcePageInfo.setCurrent_page(mPageName);
        }
        fitSystemWindow();
        setupEmptyView();
        onExtraSetup();
        skipPreload();
        if (mAdapter == null || mAdapter.getDataItemCount() == 0) {
            showProgress();
        }
        loadFloatData();
    }

    protected void onBlockListEmpty() {
    }

    protected void fitSystemWindow() {
    }

    protected void setupEmptyView() {
    }

    protected void onExtraSetup() {
    }

    protected void skipPreload() {
    }

    protected void loadFloatData() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<AbsBlockItem> getData() {
        return (List<AbsBlockItem>) super.getData();
    }

    public RollingCallback getViewController() {
        if (mAdapter instanceof BaseStructItemListAdapter) {
            return ((BaseStructItemListAdapter) mAdapter).getRollingCallback();
        }
        return null;
    }

    @Override
    public void setActiveViewsAnimationListener(ActiveViewsController controller) {
        super.setActiveViewsAnimationListener(controller);
        parallaxHelper = controller;
    }

    // ---- loading ----

    protected Observable<String> requestBlocks(int start) {
        return Api.gameService().request2BestByUrl(requestUrl, String.valueOf(start), String.valueOf(PAGE_COUNT));
    }

    @Override
    protected void onRequestData() {
        if (TextUtils.isEmpty(requestUrl)) {
            errorResponse(null);
            return;
        }
        addDisposable(requestBlocks(offset)
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) {
                        Object result = loadBlockResult(s, false);
                        return result != null ? result : new Object();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        response(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                }));
    }

    @Override
    protected Object onParseFirstData(String json) {
        Object result = loadBlockResult(json, false);
        return result != null ? result : new Object();
    }

    protected Object onParseResponse(String json) {
        return loadBlockResult(json, false);
    }

    /**
     * Parses a blocks answer ({code, value: {blocks, more, current_millis}}); null when it isn't
     * one.
     */
    protected Object loadBlockResult(String json, boolean isRefresh) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject root;
        try {
            root = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (root == null || root.getIntValue("code") != 200) {
            return null;
        }
        LoadMoreResult<AbsBlockItem> result = new LoadMoreResult<>();
        JSONObject value = root.getJSONObject("value");
        if (value == null) {
            return result;
        }
        if (value.containsKey("current_millis")) {
            currentMillis = value.getLongValue("current_millis");
        }
        result.mNeedLoadMore = value.getBooleanValue("more");
        JSONArray blocks = value.getJSONArray("blocks");
        if (blocks != null) {
            result.mResultCount = blocks.size();
            Context context = getActivity() != null ? getActivity() : com.meizu.cloud.base.app.BaseApplication.getContext();
            List<AbsBlockItem> items = sourcePageInfo != null
                    ? JsonParserUtils.parseBlockList(context, blocks, currentMillis, sourcePageInfo)
                    : JsonParserUtils.parseBlockList(context, blocks, currentMillis);
            if (items != null) {
                result.mData.addAll(items);
            }
        }
        return result;
    }

    /** An answer ends the loading view also for pages that handle the answer themselves. */
    @Override
    protected void response(Object r) {
        hideProgress();
        super.response(r);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onResponse(Object result) {
        hideProgress();
        if (!(result instanceof LoadMoreResult) || mAdapter == null) {
            onErrorResponse(null);
            return false;
        }
        LoadMoreResult<AbsBlockItem> loadMoreResult = (LoadMoreResult<AbsBlockItem>) result;
        mbMore = loadMoreResult.mNeedLoadMore && mLoadMoreEnabled;
        offset += loadMoreResult.mResultCount;
        requestOffset = offset;
        pageNumber++;
        loadedPages++;
        for (Iterator<AbsBlockItem> it = loadMoreResult.mData.iterator(); it.hasNext(); ) {
            AbsBlockItem item = it.next();
            if (item instanceof PullToRefreshItem) {
                adItem = (PullToRefreshItem) item;
                it.remove();
            }
        }
        mAdapter.insertData(loadMoreResult.mData);
        if (mbMore) {
            mAdapter.showFooter();
        } else {
            mAdapter.hideFooter();
        }
        if (mAdapter.getDataItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, null);
        } else {
            hideEmptyView();
        }
        return true;
    }

    @Override
    protected void onErrorResponse(Throwable e) {
        hideProgress();
        if (mAdapter == null || mAdapter.getDataItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } else {
            mAdapter.hideFooter();
        }
    }

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        refreshing = false;
        mbRefreshing = false;
    }

    protected void loadNextPage() {
        if (mLoadMoreEnabled && mbMore) {
            loadData();
        }
    }

    @Override
    protected void startLoadMore() {
        loadNextPage();
    }

    @Override
    public void onScrollEnd() {
        loadNextPage();
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolled(recyclerView, dx, dy);
    }

    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    // ---- "change batch" of a title block ----

    @Override
    public void onGameBlockRefreshClick(Context context, final AbsBlockItem absBlockItem, final int scenes) {
        if (!(absBlockItem instanceof TitleItem)) {
            return;
        }
        final TitleItem titleItem = (TitleItem) absBlockItem;
        if (!titleItem.change || TextUtils.isEmpty(titleItem.url)) {
            return;
        }
        final String type = titleItem.type;
        final String url = titleItem.url;
        if (type != null && type.startsWith("ad")) {
            mRefreshHandler.fetchAdRefreshData(type, url, String.valueOf(titleItem.child), 0, titleItem,
                    new RefreshHandler.AdRefreshCallBack() {
                        @Override
                        public void onSuccess(List<AppAdStructItem> list) {
                            updateAdBlocks(list, type, scenes, url, absBlockItem, true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        } else if (type != null && type.contains("gift")) {
            mRefreshHandler.fetchGiftAppRefreshData(type, url, String.valueOf(titleItem.child), 0, titleItem,
                    new RefreshHandler.GiftAppRefreshCallBack() {
                        @Override
                        public void onSuccess(List<RnC1GiftVO> list) {
                            updateGiftBlocks(list, type, scenes, url, absBlockItem, false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        } else {
            mRefreshHandler.fetchRefreshData(type, url, String.valueOf(titleItem.child), 0, titleItem,
                    new RefreshHandler.RefreshCallBack() {
                        @Override
                        public void onSuccess(List<AppUpdateStructItem> list) {
                            onGainRefreshSuccess(list, type, scenes, url, absBlockItem, false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        }
    }

    public void onGainRefreshSuccess(List<AppUpdateStructItem> appUpdateStructItemList, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
    }

    protected void updateAdBlocks(List<AppAdStructItem> results, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
    }

    protected void updateGiftBlocks(List<RnC1GiftVO> giftVOS, String block_type, int block_position, String strParam, AbsBlockItem block, boolean isAd) {
    }

    // ---- float ad ----

    @Override
    public void floatClick(View v) {
    }

    @Override
    public void floatCloseClick() {
    }

    @Override
    public void onDestroy() {
        if (mRefreshHandler != null) {
            mRefreshHandler.onDestroy();
        }
        super.onDestroy();
    }
}
