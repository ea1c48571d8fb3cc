/*
 * Shows a paged list of recommendation blocks under the search box, and around it the search
 * result pager, the suggestion rows and the no-result screen. Pages are requested with
 * currentCount as the offset and BLOCK_PAGE_COUNT as the size. parseData runs on an IO thread and
 * records the server's more flag in hasMoreRecom, then the main-thread consumer appends the blocks
 * and advances currentCount, while isLoading stops the scroll listener from starting a second
 * request. Download changes redraw the buttons of apps visible in the list, a title's refresh
 * click replaces the block directly below it, and app clicks open beta, subscription or plain
 * detail screens depending on fields of the item. initView must run before state changes or
 * refresh clicks arrive, since it creates the layout manager and refresh handler they use.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.LabelBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.RowNCol4Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.fragment.BaseRecomSearchFragment;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.viewholder.itemanimation.RecyclerAnimatior;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameSearchRecomAdapter;
import com.meizu.flyme.gamecenter.adapter.SearchRankAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.gamecenter.util.WelfareBlocksClickEventHandler;
import com.meizu.flyme.gamecenter.widget.SearchBetaTipAppItemView;
import com.meizu.flyme.gamecenter.widget.SearchSubscriptionTipAppItemView;
import com.meizu.flyme.gamecenter.widget.SearchTipAppItemView;
import com.meizu.util.RefreshHandler;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements GameBlockRefresh so that the adapter, which gets this fragment through
 * setBlockRefresh in createRecyclerAdapter, has a GameBlockRefresh to call.
 */
public class GameRecomSearchFragment extends BaseRecomSearchFragment
        implements GameBlockRefreshInteractor.GameBlockRefresh {

    /**
     * Page size sent with every recommendation request, as the string "5" next to the currentCount
     * offset.
     */
    private int BLOCK_PAGE_COUNT = 5;
    /**
     * Set only by parseData from the response's "more" flag. It stays false until a response
     * carries that flag, so before then scrolling to the end starts no further page.
     */
    private boolean hasMoreRecom = false;
    /**
     * Raised only by the scroll listener just before a request and cleared by both the success and
     * the error consumer, so at most one scroll-triggered request runs at a time.
     */
    private boolean isLoading;
    /**
     * Kept as a field because the scroll listener and both state-change scans need visible
     * positions from it.
     */
    private LinearLayoutManager recomLinearLayoutManager;
    /**
     * Offset of the next page, sent as the first request argument. It grows by the number of raw
     * blocks in each non-empty response; e.g. after a first page of 5 blocks the next request asks
     * for offset "5", size "5".
     */
    private int currentCount;
    /**
     * Created in initView and released in onDestroy; fetches replacement apps when a block title's
     * refresh is clicked.
     */
    private RefreshHandler refreshHandler;
    /**
     * Last "current_millis" reported by the server, handed to the block parser; a later response
     * without that key keeps the previous value.
     */
    private long currentServerTime;

    /**
     * Created in onCreate, attached in onStart and detached in onStop, so it is bound to the
     * activity only while the fragment is started.
     */
    private WelfareBlocksClickEventHandler mWelfareHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWelfareHandler = new WelfareBlocksClickEventHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host activity to be a BaseActivity, otherwise a ClassCastException
        // is thrown here.
        mWelfareHandler.attach((BaseActivity) getActivity(), "Page_more_lives", fromApp);
    }

    @Override
    public void onStop() {
        // Detached before super.onStop, mirroring onStart where it is attached after
        // super.onStart.
        mWelfareHandler.detach();
        super.onStop();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        getRecyclerView().setItemAnimator(new RecyclerAnimatior());
        // This manager drives both paging and the visible-range scans, so it must be the one set
        // on the RecyclerView.
        recomLinearLayoutManager = new LinearLayoutManager(getActivity());
        getRecyclerView().setLayoutManager(recomLinearLayoutManager);
        // onDestroy calls refreshHandler.onDestroy, so it relies on this method having run before
        // the fragment is destroyed.
        refreshHandler = new RefreshHandler();
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked when scrolling stops or is settling after a fling, and only
                // when the adapter's last position is visible; e.g. with 12 items the request
                // starts once position 11 is on screen.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (recomLinearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                        // isLoading is set before the request so that further scroll events during
                        // the fetch do nothing; hasMoreRecom comes from the previous response.
                        if (hasMoreRecom && !isLoading) {
                            isLoading = true;
                            mAdapter.showFooter();//将footer置为visible状态
                            // The override does not read the flag; which page is fetched depends
                            // only on currentCount.
                            getRecomData(true);
                        }
                    }
                }
            }
        });
        // The cast requires the RecyclerView's parent to be a LinearLayout. The padding from the
        // layout becomes margin on all four sides, then the padding is replaced with only a bottom
        // gap of common_margin_bottom.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getRecyclerView().getLayoutParams();
        layoutParams.setMargins(getRecyclerView().getPaddingLeft(), getRecyclerView().getPaddingTop(), getRecyclerView().getPaddingRight(), getRecyclerView().getPaddingBottom());
        getRecyclerView().setLayoutParams(layoutParams);
        getRecyclerView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_margin_bottom));

    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // The adapter receives this fragment as its block-refresh callback, plus the source page
        // used by statistics.
        GameSearchRecomAdapter gameSearchRecomAdapter = new GameSearchRecomAdapter(getActivity(), mViewControler, fromApp);
        gameSearchRecomAdapter.setSourcePage(mSourcePage);
        gameSearchRecomAdapter.setBlockRefresh(this);
        return gameSearchRecomAdapter;
    }

    @Override
    protected void getRecomData(boolean isMore) {
        // The list is shown before the request; the success consumer may hide it again if another
        // panel has taken over.
        setHotListLayoutVisibility(View.VISIBLE);
        getRecomJsonObject();

    }


    private void getRecomJsonObject() {
        // The offset and size go out as strings. Because map comes before subscribeOn, parseData
        // also runs on the IO thread and writes hasMoreRecom and currentServerTime there, while
        // both consumers run on the main thread.
        addDisposable(Api.gameService().requestSearchRecomData(String.valueOf(currentCount), String.valueOf(BLOCK_PAGE_COUNT))
                .map(new Function<JSONObject, LoadMoreResult<AbsBlockItem>>() {
                    @Override
                    public LoadMoreResult<AbsBlockItem> apply(JSONObject jsonObject) throws Exception {
                        return parseData(jsonObject);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadMoreResult<AbsBlockItem>>() {
                    @Override
                    public void accept(LoadMoreResult<AbsBlockItem> result) throws Exception {
                        // Cleared before any check, so an empty or null result still lets the next
                        // scroll to the end try again.
                        isLoading = false;
                        // A null result (bad code, missing value, parse failure) or an empty block
                        // list appends nothing and leaves currentCount unchanged; hideFooter is
                        // not called in that case.
                        boolean hasNext = (result != null && result.data != null);
                        if (hasNext && result.data.size() > 0) {
                            // resultCount is the size of the server's blocks array, so blocks the
                            // parser drops still move the offset; the list size is used only when
                            // resultCount is negative. E.g. 5 raw blocks of which 4 parse moves
                            // currentCount from 0 to 5.
                            currentCount += result.resultCount >= 0 ? result.resultCount : result.data.size();
                            if (mAdapter != null) {
                                mAdapter.hideFooter();
                                setHotListLayoutVisibility(View.VISIBLE);
                                mAdapter.insertData(result.data);
                                // After inserting, the list is hidden again when voice input,
                                // search results, a non-empty suggestion list or the empty layout
                                // is showing, so a page arriving late does not cover those panels.
                                if (isVoiceVisible() || isSearchResultVisible() ||
                                        ((mTipListView != null) && (mTipListView.getVisibility() == View.VISIBLE && mTipListView.getCount() > 0))
                                        || mEmptyLayout.getVisibility() == View.VISIBLE) {
                                    setHotListLayoutVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the flag is reset. currentCount and hasMoreRecom keep
                        // their values, so the next scroll to the end asks for the same offset.
                        isLoading = false;
                        //请求失败
                    }
                }));
    }


    /**
     * Returns null for a null object, a missing "code", any code other than 200, or a missing or
     * null "value"; a value without "blocks" yields an empty result. An exception thrown here
     * reaches the error consumer of getRecomJsonObject.
     */
    private LoadMoreResult<AbsBlockItem> parseData(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        if (jsonObject.containsKey("code")) {
            LoadMoreResult<AbsBlockItem> loadMoreResult = new LoadMoreResult<AbsBlockItem>();
            int code = jsonObject.getInteger("code");
            // The message is read before the code check, but a non-200 code returns null, so the
            // message is kept only on success.
            if (jsonObject.containsKey("message")) {
                loadMoreResult.errorMsg = jsonObject.getString("message");
            }
            if (code != 200) {
                return null;
            }
            if (jsonObject.containsKey("value")) {
                JSONObject object = jsonObject.getJSONObject("value");
                if (object == null) {
                    return null;
                }
                // Besides filling the result, this updates hasMoreRecom, which the scroll listener
                // reads; an absent key leaves the earlier value.
                if (object.containsKey("more")) {
                    loadMoreResult.needLoadMore = object.getBoolean("more");
                    hasMoreRecom = loadMoreResult.needLoadMore;
                }
                if (object.containsKey("current_millis")) {
                    currentServerTime = object.getLong("current_millis");
                }
                if (object.containsKey("blocks")) {
                    JSONArray items = object.getJSONArray("blocks");
                    // Every block in this page is parsed with the latest server time and an event
                    // parameter naming this page.
                    ArrayList<AbsBlockItem> blockItems = JsonParserUtils.parseBlockList(getActivity(), items, currentServerTime,
                            bindPageNameToListBlockItemData());
                    if (blockItems != null) {
                        loadMoreResult.data.addAll(blockItems);
                        // Set only when parsing yields a list; the count is the raw array size,
                        // not the number of parsed items.
                        loadMoreResult.resultCount = items.size();
                    }
                }
                return loadMoreResult;
            }
        }
        return null;
    }

    /**
     * Carries mPageName as the current page into the block parser, so blocks built from this list
     * hold it for their subscription events.
     */
    private AppSubscribedEventSourceParam bindPageNameToListBlockItemData() {
        AppSubscribedEventSourceParam eventParam = new AppSubscribedEventSourceParam();
        eventParam.setCurrent_page(mPageName);
        return eventParam;
    }


    /**
     * Applies a download-state change to visible list rows. When the hot list is visible, each
     * visible position is scanned for an app with the wrapper's package, its button is found by a
     * tag equal to the package name anywhere in the RecyclerView, and
     * ViewController.changeViewDisplay redraws it. Otherwise the package name goes to the base
     * class's notiyStateChange, called directly so this class's override is skipped.
     */
    @Override
    protected void notifyStateChange(DownloadWrapper wrapper) {
        if (wrapper != null) {
            String packageName = wrapper.getPackageName();
            if (isHotListLayoutVisible()) {
                if (getRecyclerView().getLayoutManager() != null) {
                    LinearLayoutManager layoutManager = recomLinearLayoutManager;
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    int lastIndex = layoutManager.findLastVisibleItemPosition();
                    GameSearchRecomAdapter recyclerViewAdapter = (GameSearchRecomAdapter) mAdapter;
                    // The adapter maps each view position to its data item; items of other block
                    // types are passed over.
                    for (int index = firstIndex; index <= lastIndex; index++) {

                        AbsBlockItem item = recyclerViewAdapter.getDataItemByViewPosition(index);
                        if (item instanceof Row1Col4AppVerItem) {
                            // Row1Col4AppVerItem stores its four apps in separate fields, so j
                            // from 0 to 3 selects mAppStructItem1 to mAppStructItem4.
                            for (int j = 0; j < 4; j++) {
                                AppStructItem appStructItem = null;
                                if (j == 0) {
                                    appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem1;
                                } else if (j == 1) {
                                    appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem2;
                                } else if (j == 2) {
                                    appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem3;
                                } else if (j == 3) {
                                    appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem4;
                                }
                                // The first app matching the package ends the scan of this block
                                // only; later visible blocks are still scanned for the same
                                // package.
                                if (appStructItem != null && !TextUtils.isEmpty(appStructItem.package_name) && appStructItem.package_name.equals(packageName)) {
                                    CirProButton subCirProButton = (CirProButton) getRecyclerView()
                                            .findViewWithTag(appStructItem.package_name);
                                    if (subCirProButton != null) {
                                        // When the download task asks to skip UI changes, the
                                        // button is flagged before it is redrawn, so
                                        // changeViewDisplay sees the flag.
                                        if (wrapper.getTaskProperty().isUISkip()) {
                                            subCirProButton.skipDownloadUiChange = true;
                                        }
                                        mViewControler.changeViewDisplay(appStructItem, null, false,
                                                subCirProButton);
                                    }
                                    break;
                                }
                            }

                        } else if (item instanceof RowNCol4Item) {
                            RowNCol4Item rowNCol4Item = (RowNCol4Item) item;
                            // RowNCol4Item holds a list of any length, scanned in order with the
                            // same first-match rule.
                            for (int j = 0; j < rowNCol4Item.appStructItems.size(); j++) {
                                AppStructItem appStructItem = rowNCol4Item.appStructItems.get(j);
                                if (appStructItem != null && !TextUtils.isEmpty(appStructItem.package_name) && appStructItem.package_name.equals(packageName)) {
                                    CirProButton subCirProButton = (CirProButton) getRecyclerView()
                                            .findViewWithTag(appStructItem.package_name);
                                    if (subCirProButton != null) {
                                        if (wrapper.getTaskProperty().isUISkip()) {
                                            subCirProButton.skipDownloadUiChange = true;
                                        }
                                        mViewControler.changeViewDisplay(appStructItem, null, false,
                                                subCirProButton);
                                    }
                                    break;
                                }
                            }
                        }

                    }
                }

            } else {
                // Reached when the hot list is hidden or not yet built; only the package name is
                // passed on, so the UI-skip flag is not applied there.
                super.notiyStateChange(packageName);
            }
        }
    }

    /**
     * Proceeds only when the base class's isTimeOut returns true. Each accepted click logs
     * "search_refresh", but only a TitleItem whose change flag is set starts a fetch and logs
     * "title_click". index is the title's position, and the block refreshed is the one right after
     * it.
     */
    @Override
    public void onGameBlockRefreshClick(Context context, AbsBlockItem item, int index) {
        if (!isTimeOut()) {
            return;
        }

        StatisticsManager.instance().onEventOnlyForUXIP(
                "search_refresh",
                mViewControler.getStatisticWdmPageName(),
                null);

        if (item instanceof TitleItem) {
            TitleItem titleItem = (TitleItem) item;
            if (titleItem.change) {
                getRefreshAppsJson(titleItem.type, index, titleItem.url, item);
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "title_click",
                        "search_refresh",
                        StatisticsUtil.buildTitleClickDataMap(titleItem, false));
            }
        }
    }

    private void getRefreshAppsJson(final String type, final int index, final String url, final AbsBlockItem item) {
        // The handler fetches by block type and url for this page. Success is forwarded with
        // refreshRanking false, and errors are dropped, so the block keeps its current apps.
        refreshHandler.fetchRefreshData(type, url, mPageName, index, item, new RefreshHandler.RefreshCallBack() {
            @Override
            public void onSuccess(List<AppUpdateStructItem> appUpdateStructItems) {
                onGainRefreshSuccess(appUpdateStructItems, type, index, url, item, false);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Replaces the block directly below a title with the fetched apps. A null or empty list
     * changes nothing, and only the types "rown_col4_f6" and "text_game_rown_col3_f7" are handled.
     * E.g. a title at position 7 with type "rown_col4_f6" replaces position 8, but only if
     * position 8 already holds a RowNCol4Item.
     */
    public void onGainRefreshSuccess(List<AppUpdateStructItem> appUpdateStructItems, String type, int position, String url, final AbsBlockItem item, boolean refreshRanking) {
        if (appUpdateStructItems == null || appUpdateStructItems.size() == 0) {
            return;
        }
        if (type.equals("rown_col4_f6")) {
            RowNCol4Item rowNCol4Item = new RowNCol4Item();

            if (item != null && item instanceof TitleItem) {
                TitleItem titleItem = (TitleItem) item;
                // Each app is stamped with the title's block id, type and name so that statistics
                // for the new apps name the same block.
                for (AppUpdateStructItem appUpdateStructItem : appUpdateStructItems) {
                    appUpdateStructItem.block_id = titleItem.blockId;
                    appUpdateStructItem.block_type = titleItem.type;
                    appUpdateStructItem.block_name = titleItem.name;
                }
            }
            // The new item is built fresh, so only its app list and isAnim are set; other fields
            // of the replaced block are not carried over.
            rowNCol4Item.appStructItems.clear();
            rowNCol4Item.appStructItems.addAll(appUpdateStructItems);
            // When the item after the title is of another type, the fetched apps are discarded.
            if (mAdapter.getDataItem(position + 1) instanceof RowNCol4Item) {
                rowNCol4Item.isAnim = true;
                ((GameSearchRecomAdapter) mAdapter).setItem(position + 1, rowNCol4Item);
            }
        } else if ("text_game_rown_col3_f7".equals(type)) {
            LabelBlockItem labelBlockItem = new LabelBlockItem();

            // Unlike the column block, these apps are not stamped with the title's block fields.
            labelBlockItem.items.clear();
            labelBlockItem.items.addAll(appUpdateStructItems);
            if (mAdapter.getDataItem(position + 1) instanceof LabelBlockItem) {
                labelBlockItem.isAnim = true;
                ((GameSearchRecomAdapter) mAdapter).setItem(position + 1, labelBlockItem);
            }
        }
    }

    /**
     * Runs the same visible-range scan as notifyStateChange, for callers that only have a package
     * name. It redraws the matching buttons without any UI-skip flag and falls back to the base
     * class when the hot list is not visible.
     */
    @Override
    protected void notiyStateChange(String packageName) {
        if (isHotListLayoutVisible()) {
            if (getRecyclerView().getLayoutManager() != null) {
                LinearLayoutManager layoutManager = recomLinearLayoutManager;
                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                int lastIndex = layoutManager.findLastVisibleItemPosition();
                GameSearchRecomAdapter recyclerViewAdapter = (GameSearchRecomAdapter) mAdapter;
                for (int index = firstIndex; index <= lastIndex; index++) {

                    AbsBlockItem item = recyclerViewAdapter.getDataItemByViewPosition(index);
                    if (item instanceof Row1Col4AppVerItem) {
                        // Four fixed fields again, with j from 0 to 3 mapped to mAppStructItem1 to
                        // mAppStructItem4.
                        for (int j = 0; j < 4; j++) {
                            AppStructItem appStructItem = null;
                            if (j == 0) {
                                appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem1;
                            } else if (j == 1) {
                                appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem2;
                            } else if (j == 2) {
                                appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem3;
                            } else if (j == 3) {
                                appStructItem = ((Row1Col4AppVerItem) item).mAppStructItem4;
                            }
                            if (appStructItem != null && !TextUtils.isEmpty(appStructItem.package_name) && appStructItem.package_name.equals(packageName)) {
                                CirProButton subCirProButton = (CirProButton) getRecyclerView()
                                        .findViewWithTag(appStructItem.package_name);
                                if (subCirProButton != null) {
                                    mViewControler.changeViewDisplay(appStructItem, null, false,
                                            subCirProButton);
                                }
                                break;
                            }
                        }

                    } else if (item instanceof RowNCol4Item) {
                        RowNCol4Item rowNCol4Item = (RowNCol4Item) item;
                        for (int j = 0; j < rowNCol4Item.appStructItems.size(); j++) {
                            AppStructItem appStructItem = rowNCol4Item.appStructItems.get(j);
                            if (appStructItem != null && !TextUtils.isEmpty(appStructItem.package_name) && appStructItem.package_name.equals(packageName)) {
                                CirProButton subCirProButton = (CirProButton) getRecyclerView()
                                        .findViewWithTag(appStructItem.package_name);
                                if (subCirProButton != null) {
                                    mViewControler.changeViewDisplay(appStructItem, null, false,
                                            subCirProButton);
                                }
                                break;
                            }
                        }

                    }

                }
            }

        } else {
            super.notiyStateChange(packageName);
        }
    }

    /**
     * The hot layout and the RecyclerView always change together, which keeps
     * isHotListLayoutVisible consistent with what this sets.
     */
    @Override
    public void setHotListLayoutVisibility(int visibility) {
        mHotLayout.setVisibility(visibility);
        getRecyclerView().setVisibility(visibility);
    }

    /**
     * True only when both views exist and both are VISIBLE. INVISIBLE or GONE on either counts as
     * hidden, which sends state changes to the base class.
     */
    public boolean isHotListLayoutVisible() {
        return mHotLayout != null && getRecyclerView() != null && mHotLayout.getVisibility() == View.VISIBLE
                && getRecyclerView().getVisibility() == View.VISIBLE;
    }

    /**
     * Opens details for a suggestion item. Beta items are checked first: a non-zero server time in
     * betagame_extend opens the beta screen with that time, otherwise with its started flag.
     * Unpublished subscription items go to their activity page when activity_id is set, or else to
     * the details screen with subscription flags; all others get the plain details screen. The
     * other jump2Details tests subscription before beta, so an item that is both takes different
     * paths in the two methods.
     */
    @Override
    protected void jump2Details(AppStructItem item, UxipPageSourceInfo sourceInfo) {
        if (item.betagame_extend != null) {
            if (item.betagame_extend.current_millis != 0) {
                GameDetailsActivity.betaCodeJump2Me(getActivity(), item.betagame_extend.current_millis, item.id + "", fromApp, sourceInfo);
            } else {
                GameDetailsActivity.betaCodeJumpToMe(getActivity(), item.betagame_extend.isStarted, item.id + "", fromApp, sourceInfo);
            }
        } else if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !item.isPublished) {
            if (!TextUtils.isEmpty(item.activity_id)) {
                Bundle args = new Bundle();
                args.putString("title_name", item.name);
                args.putParcelable("uxip_page_source_info",
                        StatisticsUtil.getUxipPageSourceInfo(item));
                // from_app is added here only when non-empty, while the detail-screen branches
                // below put fromApp unconditionally.
                if (!TextUtils.isEmpty(fromApp))
                    args.putString("from_app", fromApp);
                args.putBoolean("perform_internal", false);
                args.putString("source_page", item.cur_page);
                // The activity page is addressed by activity_id, not by the app id, and its source
                // page comes from the item's cur_page.
                args.putString("id", item.activity_id);
                args.putBoolean("perform_internal", false);
                Navigation.toActivity(getContext(), args);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("subscribe_is_published", item.isPublished);
                bundle.putBoolean("is.subscribe.details", true);
                bundle.putString("app.id", "" + item.id);
                bundle.putString("from_app", fromApp);
                bundle.putParcelable("uxip_page_source_info", sourceInfo);
                bundle.putInt("version.status", item.version_status);
                GameDetailsActivity.to(getContext(), bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("app.id", "" + item.id);
            bundle.putString("from_app", fromApp);
            bundle.putParcelable("uxip_page_source_info", sourceInfo);
            bundle.putInt("version.status", item.version_status);
            GameDetailsActivity.to(getContext(), bundle);
        }
    }

    /**
     * Opens details for a hand-typed search result; a null item is ignored. When the caller passes
     * a bundle, that same bundle is filled and sent, so the caller sees the keys added here.
     */
    @Override
    protected void jump2Details(AppStructItem item, Bundle bundle, int position) {
        if (item == null) {
            return;
        }
        String uxipPageName = "Page_searchResultHand";
        StatisticsUtil.getUxipPageSourceInfo(uxipPageName).cur_page = uxipPageName;
        UxipPageSourceInfo sourceInfo = null;
        // The source info comes from the caller's bundle when one is given, otherwise it is built
        // from the item.
        if (bundle != null) {
            sourceInfo = bundle.getParcelable("uxip_page_source_info");
        } else {
            sourceInfo = StatisticsUtil.getUxipPageSourceInfo(item);
        }
        Bundle args = bundle;
        if (args == null) {
            args = new Bundle();
        }
        if (!TextUtils.isEmpty(fromApp)) {
            args.putString("from_app", fromApp);
        }

        // Subscription is tested before beta here, and the subscribe branch also puts the item
        // itself and its position into the bundle for the details screen.
        if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !item.isPublished) {
            args.putParcelable("subscribe_item", item);
            args.putInt("position", position);
            args.putBoolean("subscribe_is_published", item.isPublished);
            args.putBoolean("is.subscribe.details", true);
            args.putString("app.id", "" + item.id);
            args.putParcelable("uxip_page_source_info", sourceInfo);
            GameDetailsActivity.to(getContext(), args);
        } else if (item.betagame_extend != null) {
            args.putParcelable("close_beta_item", item);
            args.putInt("position", position);
            GameDetailsActivity.betaCodeJumpToMe(getActivity(),
                    item.betagame_extend.isStarted, item.id + "", fromApp, sourceInfo);
        } else {
            args.putParcelable("uxip_page_source_info", sourceInfo);
            args.putString("app.id", "" + item.id);
            args.putInt("version.status", item.version_status);
            GameDetailsActivity.to(getContext(), args);
        }
    }

    /**
     * Opens the no-result screen in empty_layout with the suggested apps and both source pages.
     * The cast to ArrayList requires the list passed in to be an ArrayList, otherwise a
     * ClassCastException is thrown.
     */
    @Override
    protected void showF6EmptyView(List<AppUpdateStructItem> appUpdateStructItems) {
        GameSearchEmptyFragment fragment = new GameSearchEmptyFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("app",
                (ArrayList) appUpdateStructItems);
        args.putInt("forward_type", GameSearchEmptyFragment.TYPE_FROM_SEARCH);
        args.putString("source_page", "Page_search_no_result");
        args.putString("source_page_2", mSourcePage);
        args.putString("from_app", fromApp);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Caps the activity's back stack: at 10 or more entries the top one is popped before this
        // one is added, keeping it near 10. popBackStack is scheduled rather than done at once.
        if (fragmentManager.getBackStackEntryCount() >= 10) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.empty_layout, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through after the activity's state is saved,
        // at the cost that the change may be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The rank adapter gets this fragment, the shared ViewController and fromApp.
     */
    @Override
    public BaseRankAdapter createRankAdapter(FragmentActivity activity, ViewController viewControler) {
        return new SearchRankAdapter(activity, this, viewControler, fromApp);
    }

    @Override
    protected TipArrayAdapter createTipArrayAdapter() {
        return new AppTipArrayAdapter(getActivity(), mDataSearchTip);
    }

    /**
     * After the base class hides the results, the action bar is left in tab mode with all tabs
     * removed, tab display off and its tab container GONE.
     */
    @Override
    public void hideSearchResult() {
        super.hideSearchResult();
        if (getActionBar() != null) {
            ActionBar bar = getActionBar();
            bar.setDisplayShowTabEnabled(false);
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            bar.removeAllTabs();
            bar.getActionBarTabContainer().setVisibility(View.GONE);
        }

    }

    /**
     * Runs a search in a child pager fragment found by its class-name tag. The first search
     * creates it, applies the same back-stack cap of 10, and replaces the search_result container
     * under that tag so later searches find it. Later searches reuse it and call its doSearch with
     * the new query, and showSearchResult runs on both paths.
     */
    @Override
    public void doSearchFinally(String query, String searchType) {
        GameSearchPagerFragment fragment = (GameSearchPagerFragment) getChildFragmentManager().
                findFragmentByTag(GameSearchPagerFragment.class.getSimpleName());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (fragment == null) {
            fragment = GameSearchPagerFragment.newInstance(query, searchType, mQuixeySearchId,
                    mQuixeySessionId, mIsKeyboardLenove, getWdmSearchId());
            if (fragmentManager.getBackStackEntryCount() >= 10) {
                fragmentManager.popBackStack();
            }
            transaction.replace(R.id.search_result,
                    fragment,
                    GameSearchPagerFragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.show(fragment);
            fragment.doSearch(query, searchType, mQuixeySearchId, mQuixeySessionId);
        }
        showSearchResult();
    }

    @Override
    public void onDestroy() {
        // Releases the refresh handler before the base class tears down.
        refreshHandler.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds suggestion rows for apps, giving subscription items, then beta items, then all others
     * their own row view, and collects beta rows for a shared once-a-second countdown.
     */
    protected class AppTipArrayAdapter extends TipArrayAdapter {

        /**
         * Beta rows bound so far. A row leaves the list when its second() returns false, and the
         * whole list is cleared when the timer stops itself.
         */
        private List<SearchBetaTipAppItemView> betaTipAppItemViews = new ArrayList<SearchBetaTipAppItemView>();

        public AppTipArrayAdapter(Context context, ArrayList<Object> objectArrays) {
            super(context, objectArrays);
        }

        @Override
        protected View getAppItemView(View convertView, final AppUpdateStructItem appItem, final int position) {
            View view = null;
            // A new view is chosen by the item's kind. A recycled view is used as is and cast
            // below by the same test, so it must already be of the matching kind or the cast
            // throws.
            if (convertView == null) {
                if (appItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    view = new SearchSubscriptionTipAppItemView(mContext, mViewControler, fromApp);
                } else if (appItem.betagame_extend != null) {
                    view = new SearchBetaTipAppItemView(mContext, mViewControler);
                } else {
                    view = new SearchTipAppItemView(mContext, mViewControler);
                }
            } else {
                view = convertView;
            }
            if (appItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                SearchSubscriptionTipAppItemView subscribeAppView = (SearchSubscriptionTipAppItemView) view;
                // The clicked item arrives through the listener parameter, which shadows the bound
                // appItem; page_info is set on it before the ViewController performs the click
                // with fromApp as the source.
                subscribeAppView.setOnInstallBtnClickListener(new CommonListItemView.OnInstallBtnClickListener() {
                    @Override
                    public void onInstallBtnClick(AppStructItem appItem) {
                        appItem.page_info = new int[3];
                        appItem.page_info[1] = 9;
                        PerformAction performAction = new PerformAction(appItem);
                        performAction.setPerformSource(fromApp);
                        mViewControler.performClick(performAction);
                    }
                });
                subscribeAppView.bindView(appItem, mViewControler);
            } else if (appItem.betagame_extend != null) {
                SearchBetaTipAppItemView betaTipAppItemView = (SearchBetaTipAppItemView) view;
                // The contains check keeps a recycled view from being registered twice.
                if (!betaTipAppItemViews.contains(betaTipAppItemView)) {
                    betaTipAppItemViews.add(betaTipAppItemView);
                }
                betaTipAppItemView.setOnInstallBtnClickListener(new CommonListItemView.OnInstallBtnClickListener() {
                    @Override
                    public void onInstallBtnClick(AppStructItem appItem) {
                        appItem.page_info = new int[3];
                        appItem.page_info[1] = 9;
                        // Beta installs are also marked with the auto-suggest page as cur_page.
                        appItem.cur_page = "Page_searchResultAuto";
                        PerformAction performAction = new PerformAction(appItem);
                        performAction.setPerformSource(fromApp);
                        mViewControler.performClick(performAction);
                    }
                });
                betaTipAppItemView.bindView(appItem, mViewControler, position);
                // Every bind of a beta row restarts the countdown.
                doCountDown();
            } else {
                SearchTipAppItemView appItemView = (SearchTipAppItemView) view;
                appItemView.setOnInstallBtnClickListener(new CommonListItemView.OnInstallBtnClickListener() {
                    @Override
                    public void onInstallBtnClick(AppStructItem appItem) {
                        appItem.page_info = new int[3];
                        appItem.page_info[1] = 9;
                        PerformAction performAction = new PerformAction(appItem);
                        performAction.setPerformSource(fromApp);
                        mViewControler.performClick(performAction);
                    }
                });
                appItemView.bindView(appItem, mViewControler);
            }
            // Exposure positions are 1-based: the first row, position 0, is logged as 1.
            doExpStatistic(appItem, position + 1);
            return view;
        }

        /**
         * Logs a "search_suggest_exp" exposure once per item, since the is_uxip_exposured flag set
         * afterwards makes rebinding the same item a no-op. pos_ver and cur_page are written onto
         * the item before logging.
         */
        public void doExpStatistic(AppUpdateStructItem item, int pos_ver) {
            if (item == null) return;
            if (!item.is_uxip_exposured) {
                item.pos_ver = pos_ver;
                item.cur_page = "Page_searchResultAuto";
                StatisticsManager.instance().onEventOnlyForUXIP("search_suggest_exp",
                        item.cur_page, StatisticsUtil.buildSearchResultExposureDataMap(item));
                item.is_uxip_exposured = true;
            }
        }

        /**
         * Creates mCountDownTimer once. It runs for 1,200,000 ms (20 minutes) in 1000 ms ticks and
         * restarts itself in onFinish, so within this adapter it ends only when a tick cancels it.
         */
        private void doCountDown() {
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(1200000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stops the timer when the adapter is empty, no beta rows remain or the
                        // fragment is no longer added, and forgets all beta rows in the same tick.
                        if (getCount() <= 0 || betaTipAppItemViews.size() <= 0 || !isAdded()) {
                            mCountDownTimer.cancel();
                            betaTipAppItemViews.clear();
                            return;
                        }
                        // Each tick calls second() on every registered row; the iterator's remove
                        // drops rows that return false without a ConcurrentModificationException.
                        for (Iterator<SearchBetaTipAppItemView> iterator = betaTipAppItemViews.iterator(); iterator.hasNext(); ) {
                            SearchBetaTipAppItemView itemView = iterator.next();
                            if (!itemView.second()) {
                                iterator.remove();
                            }

                        }

                    }

                    @Override
                    public void onFinish() {
                        // Restarting on finish makes the 20-minute duration a period rather than a
                        // limit.
                        mCountDownTimer.start();
                    }
                };
            }
            // The check always passes after the block above; cancel followed by start resets the
            // tick phase on each call.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer.start();
            }
        }
    }

    /**
     * Result of one page parse: data holds the parsed blocks, needLoadMore mirrors the "more"
     * flag, errorMsg holds the server message and resultCount holds the raw block count.
     */
    public static class LoadMoreResult<T> {
        public List<T> data = new ArrayList<T>();
        public String errorMsg;
        public String nextUrl;
        public int totalCount = 0;
        /**
         * Stays at its default 0 when no blocks array is parsed; getRecomJsonObject prefers it
         * over data.size() whenever it is not negative.
         */
        public int resultCount = 0;//数据加载返回的数量
        public boolean needLoadMore = false;
    }
}
