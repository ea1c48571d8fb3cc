/*
 * Shows a live-streaming zone page: a two-column grid of live rooms, with a game card and install
 * button in the action bar. onCreate reads the arguments, subscribes to app-state bus events and
 * registers a download callback; initView builds the list and calls fetchData, which requests the
 * zone details. The zone details are parsed to set mAdvertisementItem and mRoomId, and only then
 * is the chained hot-live request built from them. Scrolling to the bottom calls loadListData,
 * which asks for the next page using the adapter's item count as the offset. fetchGameInfo loads
 * app details for the install button, and download callbacks and bus events refresh that button
 * only when their package name matches those details.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZoneDetailAdvertisementItem;
import com.meizu.cloud.app.block.structitem.CSTitleItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.CSLiveBlockResultModel;
import com.meizu.cloud.app.request.model.CSLiveBlocksResultModel;
import com.meizu.cloud.app.request.model.LoadResult;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.live.identity.AccessIdentityStateHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameCSLiveListAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.RecyclerViewUtil;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.LoadingHandler;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

/**
 * 这是游戏直播分区专属页
 */
public class GameCSLiveZoneDetailFragment extends BaseLoadViewFragment {

    private CirProButton mBtnInstall;
    private ViewController mViewController;
    /**
     * Set only by fetchGameInfo; notifyButtonStateChange ignores every event until this holds a
     * non-empty package name.
     */
    private AppStructDetailsItem mGameDetailStructItem;

    private LinearLayout mRootLayout;
    private ImageView mIconImageView;
    private TextView mTxtTitle;
    private TextView mCountDes;
    private TagView mTagView;

    /**
     * Becomes true in initGameCardView; setupActionBar returns early once it is set, so the card
     * is inflated once, and fillupGameCardView does nothing while it is false.
     */
    private boolean customBarInited = false;
    /**
     * String form of the banner's game id, written just before each hot-live request;
     * updateViewWithLoadedData parses it into every list item, and parseZoneBlocks treats a null
     * or empty value as 0.
     */
    private String mzGameId;
    private String gameName;

    /**
     * Runs both the first-page request and later page requests, and keeps the hasMore flag that
     * decides whether the list footer is shown.
     */
    private LoadingHandler<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> loadingHandler;

    private CSLiveZonesStructItem mZoneStructItem;
    /**
     * Room id sent twice in every hot-live request; taken from the app_id argument or, when that
     * is empty, from the last path segment of a 2x2 block's url.
     */
    private String mRoomId;
    private String sourcePage;
    private String mTitleName;
    private MzRecyclerView mzRecyclerView;
    private GameCSLiveListAdapter gameCSLiveListAdapter;
    /**
     * Parsed from the zone's banner block; without it and its structItem, loadListData returns at
     * once and fetchData's chain ends in an error.
     */
    private CSLiveZoneDetailAdvertisementItem mAdvertisementItem;
    /**
     * Registered in onCreate and removed in onDestroy; download, fetch, install, patch and payment
     * changes all go to updateDownloadState, and only progress events pass true.
     */
    private State.StateCallbackAdapter mStateCallBack = new State.StateCallbackAdapter() {
        @Override
        public void onDownloadStateChanged(DownloadWrapper task) {
            updateDownloadState(task, false);
        }

        @Override
        public void onDownloadProgress(DownloadWrapper task) {
            updateDownloadState(task, true);
        }

        @Override
        public void onFetchStateChange(DownloadWrapper task) {
            updateDownloadState(task, false);
        }

        @Override
        public void onInstallStateChange(DownloadWrapper task) {
            updateDownloadState(task, false);
        }

        @Override
        public void onPatchStateChange(DownloadWrapper task) {
            updateDownloadState(task, false);
        }

        @Override
        public void onPaymentStateChange(DownloadWrapper wrapper) {
            updateDownloadState(wrapper, false);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_zone_detail_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mzRecyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter gets this fragment, a fixed list page name and the page name set in
        // onCreate.
        gameCSLiveListAdapter = new GameCSLiveListAdapter(GameCSLiveZoneDetailFragment.this
                , "Page_live_all_list", mPageName);
        mzRecyclerView.setHasFixedSize(true);
        mzRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Left padding comes from a dimension and right padding is 12dp; 7dp is added to the
        // existing top padding, and the bottom padding is kept as it was.
        int start = getResources().getDimensionPixelOffset(R.dimen.cs_live_list_margin_left);
        int end = WindowUtil.dip2px(getContext(), 12.0f);
        mzRecyclerView.setPadding(start, mzRecyclerView.getPaddingTop() + WindowUtil.dip2px(getContext(), 7.0f), end, mzRecyclerView.getPaddingBottom());
        mzRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        int space = getResources().getDimensionPixelOffset(R.dimen.cs_live_list_item_title_padding_top);
        // Reuses the item decoration of the all-lives list fragment, spaced by the item title
        // padding dimension.
        mzRecyclerView.addItemDecoration(new GameCSLiveListFragment.CustomItemDecoration(space));
        mzRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll callback that finds the list at its bottom calls loadListData,
                // which requests the next page.
                if (RecyclerViewUtil.isSlideToBottom(recyclerView)) {
                    loadListData();
                }
            }
        });
        mzRecyclerView.setAdapter(gameCSLiveListAdapter);
        // loadingHandler must exist before fetchData runs, because fetchData hands the chained
        // request to it; the progress view stays up until showEmpty hides it.
        loadingHandler = LoadingHandler.from(getActivity());
        loadingHandler.setFragment(this);
        showProgress();
        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the name is already set while the base onCreate runs
        // and when initView builds the adapter.
        mPageName = "Page_live_zone_detail";
        super.onCreate(savedInstanceState);
        initBundle();
        onRegisterRxBus();
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallBack, new TaskProperty());
    }

    /**
     * Copies only the keys that are present, so a missing key leaves its field null; app_id falls
     * back to an empty string, and from_app is read even when absent, which yields null.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(FragmentArgs.LIVE_ZONE_ITEM)) {
                mZoneStructItem = (CSLiveZonesStructItem) bundle.getSerializable(FragmentArgs.LIVE_ZONE_ITEM);
            }
            if (bundle.containsKey("app_name")) {
                gameName = bundle.getString("app_name");
            }
            if (bundle.containsKey("wdm_page_name")) {
                sourcePage = bundle.getString("wdm_page_name");
            }
            if (bundle.containsKey("app_id")) {
                mRoomId = bundle.getString("app_id", "");
            }
            if (bundle.containsKey("source_page")) {
                mSourcePage = bundle.getString("source_page", "");
            }
            fromApp = bundle.getString("from_app");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item already in the menu before the base class prepares it.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Exposure events are handled each time the page becomes visible to the user.
        if (isVisibleToUser) {
            Exposure.with(this).handleStorageExposureEvent();
        }
    }

    @Override
    protected void setupActionBar() {
        // The custom game card is inflated and bound only on the first call; later calls keep the
        // existing view and its bound fields.
        if (customBarInited) {
            return;
        }
        super.setupActionBar();
        getActionBar().setDisplayShowCustomEnabled(true);
        View customView = getActivity().getLayoutInflater().inflate(R.layout.cs_zone_detail_game_info_layout, null);
        getActionBar().setCustomView(customView,
                new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binds the card fields and sets customBarInited, which fillupGameCardView requires before
        // it will fill anything.
        initGameCardView(customView);
        Drawable upArrow = ThemeUtils.getNavigationIcon(getActivity());
        if (null != upArrow) {
            // Tints the navigation arrow with the action bar title color using MULTIPLY blending.
            upArrow.setColorFilter(ThemeUtils.getActionbBarTitleColor(getActivity()), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback added in onCreate before the base teardown runs.
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallBack);
        super.onDestroy();
    }

    /**
     * Loads the next hot-live page with a page size of 20 and the adapter's data item count as the
     * offset; for example, with 20 rooms already loaded the offset sent is "20".
     */
    private void loadListData() {
        // Without a parsed banner there is no game id for the page, so paging is skipped.
        if (mAdvertisementItem == null || mAdvertisementItem.structItem == null) {
            return;
        }
        String hotLive = "hotonline";
        String size = "20";
        mzGameId = String.valueOf(mAdvertisementItem.structItem.mzGameId);
        loadingHandler.fetchData(new LoadingHandler.LoadCallback<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>>() {
            @Override
            public void action1(ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>> data) {
                updateView(data);
                if (mZoneStructItem != null) {
                    // The access-identity state counts as success here only when this page has at
                    // least one block; an empty page or no value reports failure.
                    if (data != null && data.getValue() != null && !Checker.isEmpty(data.getValue().blocks)) {
                        new AccessIdentityStateHelper(getActivity()).access().requestSuccess(mZoneStructItem);
                    } else {
                        new AccessIdentityStateHelper(getActivity()).access().requestFailed(mZoneStructItem);
                    }
                }
                // Each page that loads refills the game card and, when the banner's game id is
                // nonzero, fetches the app details again.
                if (mAdvertisementItem != null && mAdvertisementItem.structItem != null) {
                    fillupGameCardView();
                    if (mAdvertisementItem.structItem.mzGameId != 0) {
                        fetchGameInfo(mAdvertisementItem.structItem.mzGameId + "");
                    }
                }
                // Hides the progress view and shows or hides the empty view depending on whether
                // the adapter holds any items.
                showEmpty();
            }

            @Override
            public void action2(Throwable throwable) {
                if (mZoneStructItem != null) {
                    new AccessIdentityStateHelper(getActivity()).access().requestFailed(mZoneStructItem);
                }
                showEmpty();
            }

            @Override
            public void action3() {

            }
        }, Api.gameService().request2HotLive(hotLive, mRoomId, String.valueOf(gameCSLiveListAdapter.getDataItemCount()), size, hotLive, mRoomId));
    }

    /**
     * Loads the first page: it requests zone details (page 0, size 50) and, once they are parsed,
     * the first hot-live page.
     */
    private void fetchData() {
        mTitleName = getArguments().getString("title_name", "");
        int pageIndex = 0;
        int pageSize = 50;
        // Prefers the zone item's gameId; without a zone item the app_id argument stored in
        // mRoomId is used as the zone id.
        String zoneId = mZoneStructItem != null ? String.valueOf(mZoneStructItem.gameId) : mRoomId;
        String hotLive = "hotonline";
        String size = "20";
        Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> observable = Api.gameService()
                .request2LiveZoneDetails(String.valueOf(pageIndex), String.valueOf(pageSize), zoneId)
                .concatMap(new Function<ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>>, Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>>>() {
                    @Override
                    public Observable<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> apply(ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>> resultModel) throws Exception {
                        // Parsing runs first so that the banner, mzGameId and mRoomId are set
                        // before the hot-live request is built; if no banner was parsed, the
                        // IllegalArgumentException makes action2 run.
                        parseZoneDetail(resultModel);
                        if (mAdvertisementItem != null && mAdvertisementItem.structItem != null) {
                            mzGameId = String.valueOf(mAdvertisementItem.structItem.mzGameId);
                            return Api.gameService().request2HotLive(hotLive, mRoomId, String.valueOf(gameCSLiveListAdapter.getDataItemCount()), size, hotLive, mRoomId);
                        } else {
                            throw new IllegalArgumentException("no gameId");
                        }
                    }
                });
        loadingHandler.fetchData(new LoadingHandler.LoadCallback<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>>() {
            @Override
            public void action1(ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>> data) {
                updateView(data);
                // Passes null when the response or its value is missing, so the state then depends
                // only on whether a banner was parsed.
                updateAccessIdentityState(data != null && data.getValue() != null ? data.getValue().blocks : null);
                updateTitleView();
                showEmpty();
            }

            @Override
            public void action2(Throwable throwable) {
                // The error may come from either request or from the missing-banner exception; any
                // of them is reported as an empty list.
                updateAccessIdentityState(null);
                showEmpty();
            }

            @Override
            public void action3() {

            }
        }, observable);
    }

    /**
     * Does nothing without a zone item; it reports failure only when the list is empty and no
     * banner was parsed, so a banner alone counts as success.
     */
    private void updateAccessIdentityState(List<GameCSLiveStructItem> data) {
        if (mZoneStructItem != null) {
            if (Checker.isEmpty(data) && mAdvertisementItem == null) {
                new AccessIdentityStateHelper(getActivity()).access().requestFailed(mZoneStructItem);
            } else {
                new AccessIdentityStateHelper(getActivity()).access().requestSuccess(mZoneStructItem);
            }
        }

    }

    /**
     * Fills the game card from the banner and fetches app details only for a nonzero game id; a
     * zero id leaves the install button hidden.
     */
    private void updateTitleView() {
        if (mAdvertisementItem != null && mAdvertisementItem.structItem != null) {
            fillupGameCardView();
            if (mAdvertisementItem.structItem.mzGameId != 0) {
                fetchGameInfo(mAdvertisementItem.structItem.mzGameId + "");
            }
        }
    }

    /**
     * Only a response with code 200, a value and a non-null block list is parsed; anything else
     * leaves the banner and room id unchanged.
     */
    private void parseZoneDetail(ResultModel<BlocksResultModel<CSLiveBlockResultModel<JSONObject>>> rm) {
        if (rm != null && rm.getCode() == 200 && rm.getValue() != null && rm.getValue().blocks != null) {
            BlocksResultModel<CSLiveBlockResultModel<JSONObject>> block = rm.getValue();
            parseZoneBlocks(block.blocks);
        }
    }

    /**
     * A non-empty page is appended; an empty block list, a non-200 code or a missing value marks
     * that there is no more data, and the footer is hidden whenever hasMore is false.
     */
    private void updateView(ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>> rm) {
        if (rm != null && rm.getCode() == 200 && rm.getValue() != null && rm.getValue().blocks != null) {
            CSLiveBlocksResultModel<GameCSLiveStructItem> block = rm.getValue();
            if (rm.getValue().blocks.size() > 0) {
                LoadResult<GameCSLiveStructItem> newResult = new LoadResult<GameCSLiveStructItem>();
                newResult.dataList = block.blocks;
                updateViewWithLoadedData(newResult, block, rm.getValue().video_type);
            } else {
                loadingHandler.setHasMore(false);
            }
        } else {
            loadingHandler.setHasMore(false);
        }
        if (!loadingHandler.isHasMore()) {
            gameCSLiveListAdapter.hideFooter();
        }
    }

    private void updateViewWithLoadedData(LoadResult<GameCSLiveStructItem> result, CSLiveBlocksResultModel<GameCSLiveStructItem> block, String videoType) {
        // hasMore follows the server's more flag, so it is decided before the footer check below.
        loadingHandler.setHasMore(block.more);
        for (GameCSLiveStructItem item : result.dataList) {
            if (item != null) {
                // Game names are shown on the cards only when mzGameId is "0"; for any other id
                // they are hidden, since the card already names the game.
                if (!"0".equals(mzGameId)) {
                    item.showGameName = false;
                }
                // The page-level video_type fills in only items whose own video_type is empty.
                if (!TextUtils.isEmpty(videoType) && TextUtils.isEmpty(item.video_type)) {
                    item.video_type = videoType;
                }
                item.cur_page = mPageName;
                // Parses mzGameId into each item; for example, "1234" becomes 1234L, and the item
                // also gets gameName as its game name.
                item.mzGameId = Long.valueOf(mzGameId);
                item.mzGameName = gameName;
            }
        }
        // The footer is added before the new items are inserted, and only if the adapter does not
        // already have one.
        if (loadingHandler.isHasMore() && !gameCSLiveListAdapter.hasFooter()) {
            gameCSLiveListAdapter.showFooter();
        }
        gameCSLiveListAdapter.insertData(result.dataList);
    }

    private void showEmpty() {
        hideProgress();
        // The text and listener passed here are replaced by the showEmptyView override below.
        if (gameCSLiveListAdapter != null && gameCSLiveListAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected void showEmptyView(String text, Drawable icon, View.OnClickListener clickListener) {
        // With a network, it shows the no-data text and icon with a click listener that does
        // nothing; offline, it shows the default text with a listener that retries fetchData.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            text = getString(R.string.cs_zone_detail_no_data);
            // On Lollipop and later, the themed getDrawable overload is used; older releases use
            // the single-argument form.
            if (DeviceUtil.isLollipopLater()) {
                icon = getResources().getDrawable(R.drawable.recommend_top_view, null);
            } else {
                icon = getResources().getDrawable(R.drawable.recommend_top_view);
            }
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        } else {
            text = getEmptyTextString();
            icon = null;
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            };
        }
        super.showEmptyView(text, icon, clickListener);
    }

    /**
     * Runs inside the concatMap function, before the hot-live request is built. Banner blocks
     * replace mAdvertisementItem; 2x2 blocks that are not of video type update their title item
     * and may supply mRoomId.
     */
    protected void parseZoneBlocks(List<CSLiveBlockResultModel<JSONObject>> list) {
        if (list.isEmpty()) {
            return;
        }
        // On the first fetch mzGameId is still null, so the title items get game id 0.
        int gameId = TextUtils.isEmpty(mzGameId) ? 0 : Integer.parseInt(mzGameId);
        for (CSLiveBlockResultModel<JSONObject> item : list) {
            String type = item.getType();
            if ("banner".equals(type)) {
                mAdvertisementItem = JsonParserUtils.parseZoneDetaiAdvertisement(item.getData());
            } else if ("row2_col2".equals(type) && !item.video_type.equals(GameCSLiveStructItem.TYPE_VIDEO)) {
                CSLiveBlockItem resultModel = JsonParserUtils.parse2X2GameVideos(item);
                CSTitleItem structItem = JsonParserUtils.parseTitleItem(item);
                if (structItem != null && resultModel.data.size() > 0) {
                    // The title url is used only while mRoomId is empty, so an app_id argument
                    // always wins over a parsed room id.
                    if (structItem.more && TextUtils.isEmpty(mRoomId)) {
                        mRoomId = getRoomId(structItem.url);
                    }
                    // Falls back to the title_name argument when no app_name was passed.
                    structItem.gameName = !TextUtils.isEmpty(gameName) ? gameName : mTitleName;
                    structItem.gameId = gameId;
                }
                // Also covers a 2x2 block with no data items, which the block above skips.
                if (TextUtils.isEmpty(mRoomId) && structItem != null) {
                    mRoomId = getRoomId(structItem.url);
                }
            }
        }
    }

    /**
     * 取 url 的最后一段作为房间 id
     */
    private String getRoomId(String url) {
        // Examples: "a/b/123" splits into three parts and returns "123". For "a/b/", String.split
        // drops the trailing empty part and returns "b". For "/" it gives an empty array, so an
        // empty string is returned.
        String roomId = "";
        if (!TextUtils.isEmpty(url)) {
            String[] strings = url.split("/");
            if (strings.length != 0) {
                roomId = strings[strings.length - 1];
                if (strings.length > 1) {
                    String parentRoom = strings[strings.length - 2];
                }
            }
        }
        return roomId;
    }

    /**
     * Requests app details on the io scheduler and handles them on the main thread; the
     * subscription is handed to addDisposable.
     */
    private void fetchGameInfo(final String gameId) {
        addDisposable(Api.gameService().getAppInfo(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                    @Override
                    public void accept(ResultModel<AppStructDetailsItem> resultModel) {
                        if (resultModel != null && resultModel.getValue() != null) {
                            final AppStructDetailsItem detailsItem = resultModel.getValue();
                            detailsItem.page_info = new int[]{0, 29, 0};
                            // Storing the details lets notifyButtonStateChange match download
                            // events against their package name; the arguments' source_page is
                            // copied in.
                            mGameDetailStructItem = detailsItem;
                            mGameDetailStructItem.source_page = mSourcePage;
                            fillupInstallBtnView(mGameDetailStructItem);
                        } else {
                            // A null result or a failed request is only logged, so the install
                            // button stays hidden.
                            Timber.w("get detail error: %s", gameId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w("get detail error: %s", gameId);
                    }
                }));
    }

    /**
     * Binds the card views inflated in setupActionBar and hides the install button until
     * fillupInstallBtnView receives app details.
     */
    private void initGameCardView(View card) {
        mRootLayout = (LinearLayout) card.findViewById(R.id.gameLayout);
        mIconImageView = (ImageView) card.findViewById(R.id.icon);
        mTxtTitle = (TextView) card.findViewById(R.id.txt_title);
        mTagView = (TagView) card.findViewById(R.id.tagView);
        mCountDes = (TextView) card.findViewById(R.id.count_des);
        mBtnInstall = (CirProButton) card.findViewById(R.id.btnInstall);
        mViewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        mBtnInstall.setVisibility(View.GONE);
        customBarInited = true;
    }

    /**
     * Shows the button and sets its display from the details. It tags the button with the package
     * name and sets a click handler that marks this page as the install and current page.
     */
    private void fillupInstallBtnView(final AppStructDetailsItem detailItem) {
        if (detailItem == null) {
            return;
        }
        mBtnInstall.setVisibility(View.VISIBLE);
        mViewController.changeViewDisplay(detailItem, null, true, mBtnInstall);
        mBtnInstall.setTag(detailItem.package_name);
        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailItem == null) return;
                detailItem.install_page = "Page_live_zone_detail";
                detailItem.cur_page = "Page_live_zone_detail";
                mViewController.setStatisticWdmPageName("Page_live_zone_detail");
                // The wdm_page_name argument takes priority over source_page as the source page
                // sent with the click.
                detailItem.source_page = TextUtils.isEmpty(sourcePage) ? mSourcePage : sourcePage;
                PerformAction performAction = new PerformAction(detailItem);
                performAction.setPerformSource(fromApp);
                mViewController.performClick(performAction);
            }
        });
        // The icon comes from the app details only for a nonzero banner game id;
        // fillupGameCardView covers the zero-id case.
        if (mIconImageView != null && detailItem != null && mAdvertisementItem.structItem.mzGameId != 0 && !TextUtils.isEmpty(detailItem.icon)) {
            ImageUtil.load(detailItem.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
    }

    /**
     * Does nothing until setupActionBar has inflated the card and a banner with a structItem has
     * been parsed.
     */
    private void fillupGameCardView() {
        if (!customBarInited) {
            return;
        }
        if (mAdvertisementItem == null || mAdvertisementItem.structItem == null) {
            return;
        }
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is checked again when it happens, and a zero game id opens nothing.
                if (mAdvertisementItem == null || mAdvertisementItem.structItem == null || mAdvertisementItem.structItem.mzGameId == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                long id = mAdvertisementItem.structItem.mzGameId;
                // The id is passed both as the string "app.id" and as the long "app_id", together
                // with the banner's version status.
                bundle.putString("app.id", id + "");
                bundle.putLong("app_id", id);
                bundle.putInt("version.status", mAdvertisementItem.structItem.status);
                UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(mPageName);
                if (!TextUtils.isEmpty(fromApp)) {
                    bundle.putString("from_app", fromApp);
                }
                bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
                GameDetailsActivity.to(getActivity(), bundle);
            }
        });
        // The banner's own icon is used only when the game id is 0, so only one of the two icon
        // sources fills the view.
        if (mIconImageView != null && mAdvertisementItem != null && mAdvertisementItem.structItem != null && mAdvertisementItem.structItem.mzGameId == 0 && !TextUtils.isEmpty(mAdvertisementItem.structItem.gameIcon)) {
            ImageUtil.load(mAdvertisementItem.structItem.gameIcon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if (!TextUtils.isEmpty(mAdvertisementItem.structItem.gameName)) {
            // Titles longer than 9 characters are shortened and end with "..".
            mTxtTitle.setText(FormatUtil.formatTxtLength(9, mAdvertisementItem.structItem.gameName, ".."));
        }
        mCountDes.setText(getString(R.string.game_live_desc_count, FormatUtil.formatGameLiveOrVideoCount(getContext(), mAdvertisementItem.structItem.onlineCount)));
    }

    private void onRegisterRxBus() {
        // Both subscriptions end when the fragment is destroyed, and their error consumers discard
        // any errors.
        Bus.get().onMainThread(AppStateChangeEvent.class)
                .compose(this.<AppStateChangeEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<AppStateChangeEvent>() {
            @Override
            public void accept(AppStateChangeEvent event) {
                notifyGlobalStateChange(event.packageName);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
        Bus.get().onMainThread(AppUpdateCheckEvent.class)
                .compose(this.<AppUpdateCheckEvent>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<AppUpdateCheckEvent>() {
            @Override
            public void accept(AppUpdateCheckEvent event) {
                // After a successful update check, each reported package gets its own button state
                // refresh.
                if (event.isCheckSuccess) {
                    for (String pkg : event.packageNames) {
                        notifyGlobalStateChange(pkg);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    private void notifyGlobalStateChange(final String packageName) {
        // The button refresh is posted to the UI thread with runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyButtonStateChange(null, packageName);
            }
        });
    }

    protected void updateDownloadState(final DownloadWrapper downloadWrapper, boolean fromProgress) {
        // Every download callback reaches the button through runOnUiThread, with the package name
        // taken from the task.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyButtonStateChange(downloadWrapper, downloadWrapper.getPackageName());
            }
        });
    }

    private void notifyButtonStateChange(final DownloadWrapper downloadWrapper, String packageName) {
        // Returns early while the list, the adapter, the install button or the app details are not
        // yet ready, or when no download task is given.
        if (mBtnInstall == null || downloadWrapper == null || getActivity() == null || mzRecyclerView == null
                || mzRecyclerView.getLayoutManager() == null || gameCSLiveListAdapter == null
                || mGameDetailStructItem == null || TextUtils.isEmpty(mGameDetailStructItem.package_name))
            return;
        // Only events for the package of the loaded game details change the install button.
        if (mGameDetailStructItem.package_name.equals(packageName)) {
            mViewController.changeViewDisplay(downloadWrapper, mBtnInstall);
        }
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        // Page statistics start and stop under the fixed name Page_live_zone_detail, whatever
        // mPageName holds.
        StatisticsManager.instance().onUxipPageStop("Page_live_zone_detail", null);
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart("Page_live_zone_detail");
    }
}
