/*
 * Shows the game search results for one keyword and keeps each listed game's download button
 * current. doSearchBase resets the page and starts a fetch from the game service. The JSON answer
 * is parsed on an IO thread, and each item gets its position and page tags. The page then does one
 * of three things: fills the rank list, hands recommended games to a child empty-result fragment,
 * or shows an empty view. Download callbacks and bus events redraw only the matching visible row's
 * button. Clicks open detail pages and send statistics maps built from the current searchId and
 * sessionId. The host must call setCallback before any non-empty answer arrives, because the
 * success path calls the callback with no null check.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.AppUtils;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.RankViewResource;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseRecyclerViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.SearchRankAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search-result page built on the shared recycler-view base. The base owns the list, progress and
 * empty views, and this class fills them from its own search request.
 */
public class GameSearchResultFragment extends BaseRecyclerViewFragment {

    /**
     * Puts the five strings into the arguments under the keys that initView reads back. Null
     * values are stored as they are, and the search then runs with nulls.
     */
    public static GameSearchResultFragment newInstance(String keyWord, String action, String searchId, String sessionId, String wdmSearchId) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentArgs.KEY_WORD, keyWord);
        bundle.putString("action", action);
        bundle.putString("search_id", searchId);
        bundle.putString("session_id", sessionId);
        bundle.putString("wdm_search_id", wdmSearchId);
        GameSearchResultFragment fragment = new GameSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built in onCreate with the SEARCH rank page type. It is shared by the adapter, by the
     * download-button refreshes and by the statistics page name.
     */
    protected ViewController viewController;
    protected String sessionId;
    /**
     * Container for the GameSearchEmptyFragment that showEmptyResultFragment adds. It starts GONE
     * and is hidden again by hideEmptyView.
     */
    protected FrameLayout emptyLayout;
    protected View thirdPartyGamesTip;
    protected View thirdPartyGamesDivider;
    /**
     * Keyword of the latest doSearchBase call. A result click sends it as "kw" in the UXIP click
     * map.
     */
    protected String searchKeyword;
    /**
     * Picks the request path: "public/search/mimetype" when true, "public/seek" when false. It is
     * read at every fetch, so a change takes effect on the next search.
     */
    protected boolean mimeTypeSearch = false;

    private String searchAction;
    /**
     * Comes only from the arguments and stays fixed for the fragment's life. It is stamped on
     * clicked items and detail params, while searchId is replaced by every doSearchBase call.
     */
    private String wdmSearchId;
    /**
     * Argument keyword, used only for the first search that onViewCreated starts. Later searches
     * pass their own keyword.
     */
    private String keyword;
    /**
     * Holds the subscription of the search now in flight. Each fetch disposes the previous
     * container and makes a new one.
     */
    private CompositeDisposable compositeDisposable;
    private SearchResultActionCallback callback;

    protected String searchId;

    /**
     * All six download-task events go through refreshDownloadState, so any state or progress
     * change redraws the matching visible button. onCreate registers it and onDestroy removes it.
     */
    private State.StateCallbackAdapter mStateCallBack = new State.StateCallbackAdapter() {
        @Override
        public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }

        @Override
        public void onDownloadProgress(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }

        @Override
        public void onFetchStateChange(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }

        @Override
        public void onInstallStateChange(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }

        @Override
        public void onPatchStateChange(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }

        @Override
        public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
            refreshDownloadState(downloadWrapper);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        RankViewResource rankViewResource = new RankViewResource();
        rankViewResource.mPageType = RankPageInfo.RankPageType.SEARCH;
        viewController.setRankViewResource(rankViewResource);
        // Registered with a fresh TaskProperty. Removing it in onDestroy keeps the factory from
        // calling into a destroyed fragment.
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallBack, new TaskProperty());
        // Page name used by the page start and stop hooks, by the controller and by the search
        // statistics event in doSearchBase.
        mPageName = "Page_searchResultHand";
        viewController.setStatisticWdmPageName(mPageName);
        // Bus subscriptions are made once, in onCreate, and last until DESTROY. They live through
        // view recreation and do nothing while the list is hidden.
        onRegisterRxBus();
        setShowDividerWhenScroll(true);
    }

    /**
     * Left empty on purpose. Loading starts from doSearchBase, which onViewCreated calls and which a
     * retry or the host can call again.
     */
    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Starts UXIP page timing under mPageName. onRealPageStop closes it under the same name.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    @Override
    protected void setupActionBar() {
        // The action bar shows only its custom view: no home button, no home icon and no title.
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search menu item, since this page is itself a search result. The item may be
        // absent, hence the null check.
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.search_menu);
        if (item != null) item.setVisible(false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the base attaches the returned view itself.
        return inflater.inflate(R.layout.search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page base runs initView while it builds the view, before getView() is set, so the
        // doSearchBase there returns at once; the first search starts here, once the view is set.
        doSearchBase(keyword, searchAction, searchId, sessionId);
    }

    /**
     * Binds the empty container and the third-party tip views, then loads the arguments into
     * fields. These fields are null here if the fragment has no arguments.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        thirdPartyGamesTip = rootView.findViewById(R.id.thirdpartygames_tip);
        thirdPartyGamesDivider = rootView.findViewById(R.id.thirdpartygames_divider);

        if (getArguments() != null) {
            Bundle args = getArguments();
            keyword = args.getString(FragmentArgs.KEY_WORD);
            searchAction = args.getString("action");
            searchId = args.getString("search_id");
            sessionId = args.getString("session_id");
            wdmSearchId = args.getString("wdm_search_id");
        }
        doSearchBase(keyword, searchAction, searchId, sessionId);
        // Adds 4dp on top and the common bottom margin to the padding the layout already sets. It
        // is added to the existing values, not set in their place.
        getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(),
                getRecyclerView().getPaddingTop() + WindowUtil.dip2px(getContext(), 4.0F),
                getRecyclerView().getPaddingRight(),
                getRecyclerView().getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.common_margin_bottom));
        // Below API 26 the tip gets its top padding set by hand
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            thirdPartyGamesTip.setPadding(thirdPartyGamesTip.getPaddingLeft(), WindowUtil.dip2px(getContext(), 4.0F),
                    thirdPartyGamesTip.getPaddingRight(), thirdPartyGamesTip.getPaddingBottom());
        }
    }

    /**
     * Each of the four subscriptions runs on the main thread and ends at DESTROY. The empty error
     * consumers stop an error from being rethrown as unhandled, but the stream still ends after
     * that first error.
     */
    private void onRegisterRxBus() {
        Bus.get().onMainThread(CloseBetaRefreshEvent.class)
                .compose(this.<CloseBetaRefreshEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<CloseBetaRefreshEvent>() {
                    @Override
                    public void accept(CloseBetaRefreshEvent event) throws Exception {
                        // The event carries a view position, which is mapped to a data item
                        // through the adapter. A missing row gives null, and nothing changes.
                        AppStructItem item = (AppStructItem) (getRecyclerViewAdapter())
                                .getDataItemByViewPosition(event.position);
                        // Only closed-beta items, those with betagame_extend set, take the new
                        // code count. That row is then rebound.
                        if (null != item && null != item.betagame_extend) {
                            item.betagame_extend.beta_code_num = event.codeNum;
                            getRecyclerViewAdapter().notifyItemChanged(event.position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        Bus.get().onMainThread(SubscribeRefreshEvent.class)
                .compose(this.<SubscribeRefreshEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<SubscribeRefreshEvent>() {
                    @Override
                    public void accept(SubscribeRefreshEvent event) throws Exception {
                        AppStructItem item = (AppStructItem) (getRecyclerViewAdapter())
                                .getDataItemByViewPosition(event.position);
                        if (item == null) {
                            return;
                        }
                        // Copies the new subscriber count and published flag onto the item, then
                        // rebinds just that row so its button shows the new state.
                        item.subscribe_count = event.subscribedCount;
                        item.isPublished = event.isPublished;
                        getRecyclerViewAdapter().notifyItemChanged(event.position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        Bus.get().onMainThread(AppStateChangeEvent.class)
                .compose(this.<AppStateChangeEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent event) throws Exception {
                        // An install or uninstall of one package redraws that package's visible
                        // button, if any.
                        refreshPackageState(event.packageName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        Bus.get().onMainThread(AppUpdateCheckEvent.class)
                .compose(this.<AppUpdateCheckEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<AppUpdateCheckEvent>() {
                    @Override
                    public void accept(AppUpdateCheckEvent event) throws Exception {
                        // A failed update check is ignored. Otherwise each listed package gets its
                        // own scan of the visible rows.
                        if (event.isCheckSuccess) {
                            for (String packageName : event.packageNames) {
                                refreshPackageState(packageName);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // Set on the controller before the adapter is built from it, so the adapter starts with
        // this page info.
        viewController.setStatisticPageInfo(new int[]{0, 10, 0});
        // Built through createRankAdapter so that subclasses can supply their own adapter. Both
        // listeners below are attached to whatever it returns.
        final BaseRankAdapter rankAdapter = createRankAdapter(getActivity(), viewController);
        rankAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is a view position, so the item is fetched with
                // getDataItemByViewPosition, as the bus handlers do.
                final AppStructItem appStructItem = (AppStructItem) (rankAdapter).getDataItemByViewPosition(position);
                if (appStructItem != null) {
                    Bundle params = new Bundle();
                    params.putString("url", appStructItem.url);
                    params.putString("title_name", appStructItem.name);
                    params.putInt("source_page_id", 10);
                    params.putString("search_id", wdmSearchId);
                    params.putString("source_page", "Page_searchResultHand");
                    UxipPageSourceInfo pageInfo = StatisticsUtil.getUxipPageSourceInfo(appStructItem);
                    params.putString("from_app", fromApp);
                    pageInfo.pos_ver = appStructItem.pos_ver;
                    pageInfo.pos_hor = appStructItem.pos_hor;
                    pageInfo.cur_page = "Page_searchResultHand";
                    pageInfo.source_page = "Page_main_search_bar";
                    params.putParcelable("uxip_page_source_info", pageInfo);
                    // An unpublished subscription game opens its activity page when it has an
                    // activity_id. Otherwise it opens subscription details. Every other game goes
                    // through openAppDetails with these params, including the
                    // uxip_page_source_info set above.
                    if (appStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !appStructItem.isPublished) {
                        if (!TextUtils.isEmpty(appStructItem.activity_id)) {
                            params.putString("id", appStructItem.activity_id);
                            params.putBoolean("perform_internal", false);
                            Navigation.toActivity(getContext(), params);
                        } else {
                            params.putParcelable("subscribe_item", appStructItem);
                            params.putInt("version.status", appStructItem.version_status);
                            params.putBoolean("is.subscribe.details", true);
                            params.putString("app.id", "" + appStructItem.id);
                            GameDetailsActivity.to(getContext(), params);
                        }
                    } else {
                        openAppDetails(appStructItem, params, position);
                    }

                    // Stored as a 1-based value: a click on view position 0 stores 1. It is kept
                    // on the item so a later install-button click reports the same position.
                    appStructItem.click_pos = position + 1;
                    appStructItem.search_id = wdmSearchId;
                    // click_pos is at least 1, so the map includes "position". The query is empty,
                    // so it is left out.
                    StatisticsManager.instance().onEventOnlyForQuixey(
                            "Serp_Click", "", buildStatisticsMap("serp",
                                    "click", appStructItem.package_name, appStructItem.click_pos, ""));
                    Map<String, String> map = StatisticsUtil.buildEnterDetailsMap(appStructItem, fromApp);
                    map.put("kw", searchKeyword);
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            "Page_searchResultHand", map);
                }
            }
        });
        // Only reports statistics. When isInstallOrUpdate is true, an UPGRADE comparison is sent
        // as "checkUpdate" and any other result as "install". When it is false, only OPEN or
        // BUILD_IN sends "open", and other results send nothing. A row that was never clicked has
        // click_pos 0, so its map has no position.
        rankAdapter.setOnRankInstallBtnClickListener(new BaseRankAdapter.OnRankInstallBtnClickListener() {
            @Override
            public void onRankInstallBtnClick(AppStructItem item) {
                if (item == null || getActivity() == null) {
                    return;
                }
                item.search_id = wdmSearchId;
                CompareResult compareResult = XCenterContext.init(getActivity()).compareAppVersion(item.package_name, item.version_code);
                if (StatisticsUtil.isInstallOrUpdate(getActivity(), item.package_name, item.version_code)) {
                    if (compareResult == CompareResult.UPGRADE) {
                        StatisticsManager.instance().onEventOnlyForQuixey(
                                "Serp_ButtonClick", "", buildStatisticsMap("serp",
                                        "checkUpdate", item.package_name, item.click_pos, ""));
                    } else {
                        StatisticsManager.instance().onEventOnlyForQuixey(
                                "Serp_ButtonClick", "", buildStatisticsMap("serp",
                                        "install", item.package_name, item.click_pos, ""));
                    }
                } else {
                    if (compareResult == CompareResult.OPEN || compareResult == CompareResult.BUILD_IN) {
                        StatisticsManager.instance().onEventOnlyForQuixey(
                                "Serp_ButtonClick", "", buildStatisticsMap("serp",
                                        "open", item.package_name, item.click_pos, ""));
                    }
                }
            }
        });
        return rankAdapter;
    }

    /**
     * Overridable hook for the list adapter. The default passes this fragment, the shared
     * controller and fromApp to SearchRankAdapter.
     */
    public BaseRankAdapter createRankAdapter(FragmentActivity activity, ViewController controller) {
        return new SearchRankAdapter(activity, this, controller, fromApp);
    }

    /**
     * Does nothing until the fragment is added and has a view, so the call from initView is
     * skipped and the one in onViewCreated runs. It clears old results first: the empty view, the
     * tip, the scroll offset, list visibility and data. Then it shows progress, records searchId
     * and sessionId, and fetches.
     */
    public void doSearchBase(String keyword, String action, String searchId, String sessionId) {
        if (!isAdded() || getView() == null) {
            return;
        }
        hideEmptyView();
        modifyThirdPartyGameWaringVisibility(false);
        getRecyclerView().scrollToPosition(0);
        getRecyclerView().setVisibility(View.GONE);
        showProgress();
        swapData(null);
        // These fields are set before the statistics call, because buildStatisticsMap reads
        // searchId and sessionId and must see this search's values.
        searchKeyword = keyword;
        this.searchId = searchId;
        this.sessionId = sessionId;
        // pos 0 leaves "position" out of the map, and "query" is kept unless the keyword is empty.
        StatisticsManager.instance().onEventOnlyForQuixey(
                "Search_quixey", viewController.getStatisticWdmPageName(), buildStatisticsMap("search", "Click", "search", 0, keyword));
        fetchClickSearchData(keyword, action, this.searchId, this.sessionId);
    }

    /**
     * Does nothing before initView has bound the views, or when the tip already has the wanted
     * visibility. The divider always follows the tip.
     */
    private void modifyThirdPartyGameWaringVisibility(boolean showWaring) {
        if (thirdPartyGamesTip == null || thirdPartyGamesDivider == null) {
            return;
        }
        int visibility = showWaring ? View.VISIBLE : View.GONE;
        if (visibility == thirdPartyGamesTip.getVisibility()) {
            return;
        }
        thirdPartyGamesTip.setVisibility(visibility);
        thirdPartyGamesDivider.setVisibility(visibility);
    }

    /**
     * Offline, it shows the network-error empty view with a retry click. The retry calls
     * doSearchBase with the same four arguments, so the page resets before trying again.
     */
    private void fetchClickSearchData(final String keyword, final String action, final String searchId, final String sessionId) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hideProgress();
            showEmptyView(getString(R.string.network_error), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSearchBase(keyword, action, searchId, sessionId);
                }
            });
            getRecyclerView().setVisibility(View.GONE);
            return;
        }
        // A fresh container is made for each fetch. Every terminal branch below disposes it, so at
        // most one search request is held here at a time; an earlier search still on its way is
        // dropped, or its answer would show its games and dispose this search's container.
        if (compositeDisposable != null) compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        // subscribeOn applies to the whole upstream chain, so both the request and the JSON parse
        // in map run on an IO thread. Results are then delivered on the main thread.
        compositeDisposable.add(Api.gameService().request2Search(mimeTypeSearch ? "public/search/mimetype" : "public/seek", keyword, searchId, sessionId)
                .map(new Function<String, ResultModel<DataReultModel<AppUpdateStructItem>>>() {
                    @Override
                    public ResultModel<DataReultModel<AppUpdateStructItem>> apply(String s) throws Exception {
                        // An empty body returns null. RxJava 2 does not pass a null item on; the
                        // stream ends in the error consumer, which shows the same empty view.
                        if (!TextUtils.isEmpty(s)) {
                            return JSONUtils.parseResultModel(s, new TypeReference<ResultModel<DataReultModel<AppUpdateStructItem>>>() {
                            });
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResultModel<DataReultModel<AppUpdateStructItem>>>bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<ResultModel<DataReultModel<AppUpdateStructItem>>>() {
                    @Override
                    public void accept(ResultModel<DataReultModel<AppUpdateStructItem>> dataReultModelResultModel) throws Exception {
                        // A null model, a code other than 200 or a missing value counts as no
                        // result. The generic empty view shows and the request is released.
                        if (dataReultModelResultModel == null || dataReultModelResultModel.getCode() != 200
                                || dataReultModelResultModel.getValue() == null) {
                            hideProgress();
                            getRecyclerView().setVisibility(View.GONE);
                            showEmptyView(getEmptyTextString(), null, null);
                            compositeDisposable.dispose();
                            return;
                        }
                        List<AppUpdateStructItem> data = dataReultModelResultModel.getValue().data;
                        final String favoriteUrl = dataReultModelResultModel.getValue().favorite_url;
                        if (data == null || data.size() <= 0) {
                            hideProgress();
                            getRecyclerView().setVisibility(View.GONE);
                            showEmptyView(getEmptyTextString(), null, null);
                            compositeDisposable.dispose();
                            return;
                        }
                        // pos_ver is 1-based in list order, so the third item gets 3. Every item
                        // also gets the page tags and update info, and any ad report param gets
                        // this fetch's searchId rather than wdmSearchId.
                        int i = 1;
                        for (AppUpdateStructItem updateStructItem : data) {
                            updateStructItem.pos_ver = i;
                            updateStructItem.cur_page = "Page_searchResultHand";
                            updateStructItem.source_page = mSourcePage;
                            AppUtils.setUpdateInfo(getActivity(), updateStructItem);
                            if (updateStructItem.ad_platform_report_param != null) {
                                updateStructItem.ad_platform_report_param.setSearchId(searchId);
                            }
                            i++;
                        }
                        // The host is told before any rendering. Progress hides before
                        // onSearchFinish is called.
                        callback.onHandleEnterResultPage(keyword, action);
                        hideProgress();
                        callback.onSearchFinish();
                        // The server's empty flag means data holds recommendations, not matches.
                        // They go to the child fragment, and the list stays GONE from
                        // doSearchBase.
                        if (dataReultModelResultModel.getValue().empty == true) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            showEmptyResultFragment(data, favoriteUrl, keyword);
                        } else if (data == null || data.size() == 0) {
                            getRecyclerView().setVisibility(View.GONE);
                            showEmptyView(getEmptyTextString(), null, null);
                        } else {
                            getRecyclerView().setVisibility(View.VISIBLE);
                            hideEmptyView();
                            if (data != null && data.size() > 0) {
                                // Only the first item's source decides the tip. For example, a
                                // first item with source 2 shows the tip, and one with source 0
                                // hides it.
                                int source = data.get(0).source;
                                if (source > 0) {
                                    modifyThirdPartyGameWaringVisibility(true);
                                } else {
                                    modifyThirdPartyGameWaringVisibility(false);
                                }
                            }

                            // The list is filled before openDownloadDetail runs, so the results
                            // are already in place when a detail screen is launched over them.
                            swapData(data != null ? data : null);
                            openDownloadDetail(data, action, keyword);
                        }
                        // Each terminal branch disposes the container. A later fetch then finds it
                        // already disposed.
                        compositeDisposable.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request or a failed parse ends the same way as an empty answer:
                        // progress hidden, list hidden and the generic empty view shown.
                        hideProgress();
                        getRecyclerView().setVisibility(View.GONE);
                        showEmptyView(getEmptyTextString(), null, null);
                        compositeDisposable.dispose();
                    }
                }));
    }
    /**
     * Acts only when action is "download". It opens the detail screen for the first result whose
     * name equals the keyword, ignoring case, so a keyword of "chess" matches "Chess". It then
     * stops, so at most one screen starts.
     */
    protected void openDownloadDetail(List<AppUpdateStructItem> appUpdateStructItems, String action, String keyword) {
        if ("download".equals(action)) {
            for (AppStructItem appStructItem : appUpdateStructItems) {
                if (keyword.equalsIgnoreCase(appStructItem.name)) {
                    Intent intent = new Intent("com.meizu.flyme.gamecenter.game.detail");
                    intent.setData(Uri.parse("http://app.store.example/games/public/detail?package_name=" + appStructItem.package_name));
                    intent.putExtra("perform_internal", false);
                    intent.putExtra("result_app_action", action);
                    // The intent has an explicit component in this app's own package, with
                    // perform_internal false and the original action passed along.
                    intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.meizu.flyme.gamecenter.action.perform.activity"));
                    getActivity().startActivity(intent);
                    break;
                }
            }
        }
    }

    @Override
    protected boolean onResponse(Object o) {
        // Base-class response hooks only hide progress. The search results come through
        // fetchClickSearchData, not through these.
        hideProgress();
        return true;
    }

    @Override
    protected void onErrorResponse(Throwable error) {
        hideProgress();
    }

    /**
     * Puts the recommended games and the favorite URL into a new child empty-result fragment
     * inside emptyLayout. The cast needs topApp to be an ArrayList at runtime.
     */
    protected void showEmptyResultFragment(List<AppUpdateStructItem> topApp, String favoriteUrl, String empty_key) {
        GameSearchEmptyFragment searchEmptyFragment = new GameSearchEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("app", (ArrayList<AppUpdateStructItem>) topApp);
        bundle.putInt("forward_type", GameSearchEmptyFragment.TYPE_FROM_SEARCH);
        bundle.putString("source_page", "Page_search_no_result");
        bundle.putString("source_page_2", mSourcePage);
        bundle.putString("from_app", fromApp);
        bundle.putString("url", favoriteUrl);
        searchEmptyFragment.setArguments(bundle);

        FragmentManager fragmentManager = getChildFragmentManager();

        // keep the child back stack below 10 entries
        if (fragmentManager.getBackStackEntryCount() >= 10) {
            // When the count has reached 10, one entry is popped, so the new transaction leaves at
            // most 10 entries.
            fragmentManager.popBackStack();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.empty_layout, searchEmptyFragment);
        ft.addToBackStack(null);
        // State loss is allowed, so the transaction can still be committed after the activity has
        // saved its state.
        ft.commitAllowingStateLoss();
        searchEmptyFragment.setEmptyKey(empty_key);
    }

    @Override
    protected void hideEmptyView() {
        // Also hides the child-fragment container, so a new search or a filled list never shows an
        // old recommendation page behind it.
        super.hideEmptyView();
        if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a result to one of three detail screens. Unpublished subscription games get
     * subscription details. Closed-beta games go through betaCodeJumpToMe. All others get the
     * normal details page with from_app, version, id and page-source info.
     */
    protected void openAppDetails(AppStructItem appGameStructItem, Bundle params, int position) {
        if (appGameStructItem == null) {
            return;
        }
        UxipPageSourceInfo pageSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_searchResultHand");
        pageSourceInfo.cur_page = "Page_searchResultHand";
        // When params are given, the page-source info stored in them by the click listener is
        // used. Otherwise it comes from the item, and the values built just above are not used.
        if (params != null) {
            pageSourceInfo = params.getParcelable("uxip_page_source_info");
        } else {
            pageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(appGameStructItem);
        }
        if (params == null) {
            params = new Bundle();
        }
        if (appGameStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !appGameStructItem.isPublished) {
            params.putParcelable("subscribe_item", appGameStructItem);
            params.putInt("position", position);
            params.putInt("version.status", appGameStructItem.version_status);
            params.putBoolean("is.subscribe.details", true);
            params.putString("app.id", "" + appGameStructItem.id);
            GameDetailsActivity.to(getContext(), params);
        } else if (appGameStructItem.betagame_extend != null) {
            params.putParcelable("close_beta_item", appGameStructItem);
            params.putInt("position", position);
            GameDetailsActivity.betaCodeJumpToMe(getActivity(),
                    appGameStructItem.betagame_extend.isStarted, appGameStructItem.id + "", fromApp, pageSourceInfo);
        } else {
            if (!TextUtils.isEmpty(fromApp)) {
                params.putString("from_app", fromApp);
            }
            params.putInt("version.status", appGameStructItem.version_status);
            params.putString("app.id", "" + appGameStructItem.id);
            params.putParcelable("uxip_page_source_info", pageSourceInfo);
            GameDetailsActivity.to(getActivity(), params);
        }
    }

    /**
     * Scans only the rows now on screen and stops at the first one whose package matches the task.
     * The button is found by its tag, which is the package name. The scan is skipped while the
     * list is hidden or has no layout manager.
     */
    protected void refreshDownloadState(DownloadWrapper wrapper) {
        if (getRecyclerView() == null || getRecyclerView().getVisibility() != View.VISIBLE || getRecyclerView().getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        BaseAppListAdapter adapter = (BaseAppListAdapter) getRecyclerViewAdapter();
        while (firstVisibleItem <= lastVisibleItem) {
            AppStructItem item = (AppStructItem) adapter.getDataItemByViewPosition(firstVisibleItem);
            if (item != null && !TextUtils.isEmpty(item.package_name) && item.package_name.equals(wrapper.getPackageName())) {
                CirProButton btn = (CirProButton) getRecyclerView().findViewWithTag(item.package_name);
                if (btn != null && wrapper != null) {
                    viewController.changeViewDisplay(wrapper, btn);
                }
                break;
            }
            firstVisibleItem++;
        }
    }

    /**
     * Same scan as refreshDownloadState, but keyed by package name and redrawn from the item
     * itself. For an isSkipUi item the button's skip flag is set first, before the redraw.
     */
    protected void refreshPackageState(String packageName) {
        if (getRecyclerView() == null || getRecyclerView().getVisibility() != View.VISIBLE || getRecyclerView().getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        BaseAppListAdapter adapter = (BaseAppListAdapter) getRecyclerViewAdapter();
        while (firstVisibleItem <= lastVisibleItem) {
            AppStructItem item = (AppStructItem) adapter.getDataItemByViewPosition(firstVisibleItem);
            if (item != null && !TextUtils.isEmpty(item.package_name) && item.package_name.equals(packageName)) {
                CirProButton btn = (CirProButton) getRecyclerView().findViewWithTag(item.package_name);
                if (btn != null) {
                    if (item.isSkipUi) {
                        btn.skipDownloadUiChange = true;
                    }
                    viewController.changeViewDisplay(item, null, false, btn);
                }
                break;
            }
            firstVisibleItem++;
        }
    }

    /**
     * Adds the current searchId and sessionId, so it must run after doSearchBase has stored them.
     * "position" is added only when pos is above 0 and "query" only when non-empty. For example,
     * pos 3 with an empty query adds "position"="3" and no "query".
     */
    protected Map<String, String> buildStatisticsMap(String category, String eventAction, String label, int pos, String query) {
        Map<String, String> thirdpartyParamsMap = new HashMap<>();
        thirdpartyParamsMap.put("search_id", searchId);
        thirdpartyParamsMap.put("session_id", sessionId);
        thirdpartyParamsMap.put("category", category);
        thirdpartyParamsMap.put("action", eventAction);
        thirdpartyParamsMap.put("label", label);
        thirdpartyParamsMap.put("user_agent", DeviceUtil.getUserAgent());
        if (pos > 0)
            thirdpartyParamsMap.put("position", String.valueOf(pos));
        if (!TextUtils.isEmpty(query))
            thirdpartyParamsMap.put("query", query);
        return thirdpartyParamsMap;
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, while getActivity() can still return the activity used
        // to find the factory.
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallBack);
        super.onDestroy();
    }

    /**
     * Must be set before a non-empty search answer arrives, since the success path calls it
     * directly.
     */
    public void setCallback(SearchResultActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Host hooks. onHandleEnterResultPage gets the keyword and action of a search that returned
     * items, before they are shown. onSearchFinish follows once progress is hidden.
     */
    public interface SearchResultActionCallback {
        void onHandleEnterResultPage(String keyword, String action);

        void onSearchFinish();
    }
}
