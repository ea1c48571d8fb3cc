/*
 * Shows the welfare channel as a tabbed pager whose tabs come from a layout request. onRequestData
 * fetches the layout from requestUrl and keeps its blocks JSON and more flag. For each coupon
 * block with a game id it fetches that game's coupons and folds them into the parsed blocks, which
 * are stored in welfareParam. It then turns the nav pages into tab titles and page data and sets
 * up the tabs. createPagerAdapter passes these fields to GameWelfarePagerAdapter, which builds one
 * GameWelfareFragment per tab, and only tab 0 gets the preloaded blocks.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.WelfareRow1Col1CouponItem;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.PagesResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.WelfareParam;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BasePagerCollapseFragment;
import com.meizu.cloud.coupon.item.CouponRequestParam;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.util.WelfareBlocksClickEventHandler;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.ActionBarUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class GameWelfarePagerFragment extends BasePagerCollapseFragment {

    /**
     * Tab data from the last successful load; stays null until then, and the completion handler of
     * onRequestData checks it to decide whether to show the empty view.
     */
    private DataHolder<PageInfo> dataHolder;
    /**
     * Copied from the layout response's more field and handed to the first tab as its "more"
     * argument.
     */
    private boolean bMore;
    /**
     * Index of the tab named by the forward_type argument, or 0; passed to the adapter as the only
     * tab that receives from_app.
     */
    private int pagePosition;
    private List<String> pageTypes;
    /**
     * Raw blocks JSON from the layout response; the first tab reads this string as well as the
     * parsed blocks in welfareParam.
     */
    private String blocksJson;
    private int sourceBlockId;
    private String sourceBlockName;
    private String sourcePage;
    /**
     * Created once and shared by reference with the adapter, so blocks set here after coupon
     * merging are what the first tab gets as "app".
     */
    private WelfareParam welfareParam = new WelfareParam();
    private String requestUrl;
    private WelfareBlocksClickEventHandler mWelfareHandler;

    /**
     * Fills in defaults for a non-null args bundle, then starts the fragment; context must be a
     * FragmentActivity or the cast fails.
     */
    public static void newInstance(@NonNull Context context, @Nullable Bundle args) {

        GameWelfarePagerFragment fragment = new GameWelfarePagerFragment();
        ensureParamsIsReady(context, args);
        fragment.setArguments(args);
        BaseFragment.startFragment((FragmentActivity)context, fragment);
    }

    /**
     * For a non-null bundle, adds the default title and layout URL only under keys that are
     * missing, so values given by the caller are kept.
     */
    private static void ensureParamsIsReady(@NonNull Context context, @Nullable Bundle args) {

        if (args == null) {

            Bundle defaultArgs = new Bundle();
            defaultArgs.putString("title_name", context.getString(R.string.welfare_channel));
            defaultArgs.putString("url", "http://service.example/games/public/welfare/layout");
        } else {

            if (!args.containsKey("title_name")) {

                args.putString("title_name", context.getString(R.string.welfare_channel));
            }

            if (!args.containsKey("url")) {

                args.putString("url", "http://service.example/games/public/welfare/layout");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the handler is created, so fromApp is already set when onStart attaches the
        // handler.
        initBundle();
        mWelfareHandler = new WelfareBlocksClickEventHandler();
        ActivityTasksUtil.hubReport(this, ActivityTasksUtil.Constants.ACTIVITY_CHANNEL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // attach here and detach in onStop are paired, so the handler is only attached while the
        // fragment is started.
        mWelfareHandler.attach((BaseActivity) getActivity(), "Page_channel_welfare", fromApp);
    }

    @Override
    public void onStop() {
        mWelfareHandler.detach();
        super.onStop();
    }

    private void initBundle() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // An explicit "url" argument overrides the default layout address; a missing key gives the
        // default.
        requestUrl = args.getString("url", "http://service.example/games/public/welfare/layout");
        sourceBlockName = args.getString("source_block_name");
        sourcePage = args.getString("source_page");
        sourceBlockId = args.getInt("source_block_id");
        fromApp = args.getString("from_app");
    }

    @Override protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // Keeps the tab bar from collapsing while content scrolls.
        actionBar.setScrollTabAllowCollapse(false);
        String title = getString(R.string.welfare_channel);
        if (getArguments() != null) {
            // An empty or missing title_name falls back to the welfare channel string, so the
            // title is never blank.
            title = !TextUtils.isEmpty(getArguments().getString("title_name"))
                ? getArguments().getString("title_name") : getString(R.string.welfare_channel);
        }
        actionBar.setTitle(title);
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Uses dataHolder and pagePosition as they are when the adapter is built.
        GameWelfarePagerAdapter adapter = new GameWelfarePagerAdapter(getChildFragmentManager(), dataHolder, fromApp, pagePosition);
        adapter.setBlocksJson(blocksJson);
        adapter.setbMore(bMore);
        adapter.setSourceBlockId(sourceBlockId);
        adapter.setSourceBlockName(sourceBlockName);
        adapter.setSourcePage(sourcePage);
        adapter.setWelfareParam(welfareParam);
        return adapter;
    }

    /**
     * Skips null entries, so titleList, dataList and pageTypes stay aligned by index; pageTypes is
     * appended to on each call and never cleared.
     */
    @CheckResult @NonNull
    public DataHolder<PageInfo> initPagerData(@NonNull List<PageInfo> pageDataList) {

        DataHolder<PageInfo> dataHolder = new DataHolder<>();
        if (pageTypes == null) {

            pageTypes = new ArrayList<>();
        }

        for (PageInfo pageInfo : pageDataList) {

            if (pageInfo != null) {

                dataHolder.dataList.add(pageInfo);
                dataHolder.titleList.add(pageInfo.name);
                pageTypes.add(pageInfo.page_type);
            }
        }
        return dataHolder;
    }

    protected void setupTabs(DataHolder<PageInfo> holder) {
        // Must run before the titles are applied, so pagePosition already reflects forward_type.
        initPosition(holder.titleList);

        if (holder.titleList == null) {

            // The cast picks the array overload of setPageTitles for a null title list.
            setPageTitles((String[]) null);
        } else {

            setPageTitles(holder.titleList.toArray(new String[holder.titleList.size()]));
        }
    }

    /**
     * Matches forward_type against the tab titles: with titles ["A", "B"] and forward_type "B",
     * pagePosition becomes 1; an unknown name gives -1, which is clamped to 0. Without the
     * argument, pagePosition is left unchanged.
     */
    private void initPosition(List<String> dataList) {

        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("forward_type")) {

            return;
        }
        String forwardType = bundle.getString("forward_type");
        if (dataList == null || TextUtils.isEmpty(forwardType)) {

            return;
        }
        pagePosition = dataList.indexOf(forwardType);
        if (pagePosition < 0) {

            pagePosition = 0;
        }
    }

    @Override
    protected void onRequestData() {
        // Asks for the layout with start 0 and limit 5; the adapter's loadmore check uses the same
        // 5.
        addDisposable(Api.gameService()
            .requestWelfareIndex(!TextUtils.isEmpty(requestUrl) ? requestUrl:"http://service.example/games/public/welfare/layout", String.valueOf(0), String.valueOf(5))
            .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                @Override public void accept(Disposable disposable) throws Exception {

                    // The progress view is only shown if the subscription was not already
                    // disposed.
                    if(!disposable.isDisposed()){
                        showProgress();
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
            .map(new Function<String, ResultModel<PagesResultModel<PageInfo>>>() {
                @Override
                public ResultModel<PagesResultModel<PageInfo>> apply(
                    @io.reactivex.annotations.NonNull String s) throws Exception {

                    return JSONUtils.parseResultModel(s, new TypeReference<ResultModel<PagesResultModel<PageInfo>>>() {
                    });
                }
            }).filter(new Predicate<ResultModel<PagesResultModel<PageInfo>>>() {
                @Override public boolean test(
                    @io.reactivex.annotations.NonNull ResultModel<PagesResultModel<PageInfo>> resultModel)
                    throws Exception {
                    // Only a code-200 result with at least one nav page goes on; anything else is
                    // dropped, so the stream completes with nothing emitted and the completion
                    // handler shows the empty view.
                    return resultModel != null && resultModel.getCode() == 200
                        && resultModel.getValue() != null
                        && resultModel.getValue().nav != null
                        && resultModel.getValue().nav.size() > 0;
                }
            }).flatMap(new Function<ResultModel<PagesResultModel<PageInfo>>, Observable<List<PageInfo>>>() {
                @Override
                public Observable<List<PageInfo>> apply(
                    @io.reactivex.annotations.NonNull ResultModel<PagesResultModel<PageInfo>> resultModel)
                    throws Exception {
                    // Both fields are written here, before any coupon work, so an empty or
                    // unparsable block list still leaves them set for the adapter.
                    blocksJson = resultModel.getValue().blocks;
                    bMore = resultModel.getValue().more;
                    if (TextUtils.isEmpty(blocksJson)) {
                        return Observable.just(resultModel.getValue().nav);
                    }
                    ArrayList<AbsBlockItem> blockItems;
                    long current_millis = resultModel.getValue().current_millis;
                    // A block list that fails to parse is not an error: the tabs still load, using
                    // the nav pages only.
                    try {
                        blockItems = JsonParserUtils.parseBlockList(getActivity(), JSONObject.parseArray(blocksJson), current_millis);
                    } catch (Exception e) {
                        return Observable.just(resultModel.getValue().nav);
                    }
                    if (blockItems == null || blockItems.size() == 0) {
                        return Observable.just(resultModel.getValue().nav);
                    }

                    final LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>> couponRequests = filterWelfareCouponBlockRequestObservables(blockItems);
                    if (couponRequests.size() == 0) {
                        return Observable.just(resultModel.getValue().nav);
                    }
                    // concat runs the coupon requests one after another in list order, and zip
                    // pairs each result with its index 0..n-1. With 3 requests, indices 0 and 1
                    // emit empty lists that the next filter drops, and index 2 stores the merged
                    // blocks and emits the nav pages, so the tabs are built once, after every
                    // coupon result is in.
                    return Observable.zip(Observable.range(0, couponRequests.size()), Observable.concat(couponRequests),
                        new BiFunction<Integer, Wrapper<ListWrapper<CouponStructItem>>, List<PageInfo>>() {
                            @Override
                            public List<PageInfo> apply(
                                @io.reactivex.annotations.NonNull Integer index,
                                @io.reactivex.annotations.NonNull Wrapper<ListWrapper<CouponStructItem>> listWrapper)
                                throws Exception {
                                // block coupon 请求的结果会返回到这里
                                updateWelfareCouponBlockData(blockItems, listWrapper);
                                // Only the last result hands the blocks to welfareParam, so the
                                // first tab sees blocks with every coupon update applied.
                                if (index == couponRequests.size() - 1) {

                                    welfareParam.setAbsBlockItems(blockItems);
                                    return resultModel.getValue().nav;
                                } else {

                                    return Collections.emptyList();
                                }
                            }
                        });
                }
            }).filter(new Predicate<List<PageInfo>>() {
                @Override public boolean test(
                    @io.reactivex.annotations.NonNull List<PageInfo> pageInfoList)
                    throws Exception {

                    // Drops the empty lists emitted for the earlier coupon results.
                    return pageInfoList != null && pageInfoList.size() > 0;
                }

            }).map(new Function<List<PageInfo>, DataHolder<PageInfo>>() {
                @Override public DataHolder<PageInfo> apply(
                    @io.reactivex.annotations.NonNull List<PageInfo> pageInfoList)
                    throws Exception {

                    return initPagerData(pageInfoList);
                }
            }).filter(new Predicate<DataHolder<PageInfo>>() {
                @Override
                public boolean test(
                    @io.reactivex.annotations.NonNull DataHolder<PageInfo> pageData)
                    throws Exception {

                    // Guards against a nav list whose entries were all null and skipped by
                    // initPagerData.
                    return pageData != null && pageData.dataList != null && pageData.dataList.size() > 0;
                }
            })
            .observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {

                // Runs only on completion; the error path goes straight to showEmptyContent
                // without this step.
                @Override public void run() throws Exception {

                    hideProgress();
                }
            }).subscribe(new Consumer<DataHolder<PageInfo>>() {
                @Override
                public void accept(
                    @io.reactivex.annotations.NonNull DataHolder<PageInfo> dataHolder)
                    throws Exception {
                    // Assigning the field is what lets the completion handler below tell a
                    // successful load from an empty one.
                    GameWelfarePagerFragment.this.dataHolder = dataHolder;
                    setupTabs(dataHolder);
                    hideActionTabBarOnlyOneTab();
                    // Marking the first load done stops retryLoad from sending the request again.
                    GameWelfarePagerFragment.this.mbInitLoad = true;
                    GameWelfarePagerFragment.this.mbLoading = false;
                    GameWelfarePagerFragment.this.mbMore = false;

                }
            }, new Consumer<Throwable>() {
                @Override public void accept(
                    @io.reactivex.annotations.NonNull Throwable throwable)
                    throws Exception {

                    showEmptyContent();
                }
            }, new Action() {
                @Override public void run() throws Exception {

                    // Here dataHolder is the fragment field, not a lambda parameter; it is still
                    // null when the filters dropped the response.
                    if (dataHolder == null) {

                        showEmptyContent();
                    }
                }
            }));
    }

    /**
     * Builds one coupon request per WelfareRow1Col1CouponItem whose app item is present and whose
     * id is non-zero; other blocks are skipped. Each request is bound to the fragment until
     * DETACH.
     */
    @NonNull
    private LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>> filterWelfareCouponBlockRequestObservables(
        ArrayList<AbsBlockItem> blockItems) {
        final LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>> couponRequests = new LinkedList<>();
        for (AbsBlockItem absBlockItem : blockItems) {

            if (absBlockItem instanceof WelfareRow1Col1CouponItem) {

                WelfareRow1Col1CouponItem blockItem = (WelfareRow1Col1CouponItem) absBlockItem;
                if (blockItem.appStructItem == null) {
                    continue;
                }
                final long gameId = blockItem.appStructItem.id;
                if (gameId != 0) {
                    couponRequests.add(Api.gameService().request2CouponListByGameId(buildRequestParams(gameId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<Wrapper<ListWrapper<CouponStructItem>>>bindUntilEvent(FragmentEvent.DETACH))
                            .zipWith(Observable.just(gameId), new BiFunction<Wrapper<ListWrapper<CouponStructItem>>, Long, Wrapper<ListWrapper<CouponStructItem>>>() {
                                @Override
                                public Wrapper<ListWrapper<CouponStructItem>> apply(
                                        @io.reactivex.annotations.NonNull Wrapper<ListWrapper<CouponStructItem>> listWrapper,
                                        @io.reactivex.annotations.NonNull Long appId) throws Exception {
                                    if (listWrapper != null && listWrapper.getValue() != null && listWrapper.getValue().getList() != null && listWrapper.getValue().getList().size() > 0) {
                                        for (CouponStructItem couponStructItem : listWrapper.getValue().getList()) {
                                            couponStructItem.gameId = appId;
                                        }
                                    }
                                    return listWrapper;
                                }
                            }));
                }
            }
        }
        return couponRequests;
    }


    /**
     * Builds a query for up to 50 coupons from offset 0 for one game, with the account token and
     * user id.
     */
    private CouponRequestParam buildRequestParams(long gameId) {
        CouponRequestParam param = new CouponRequestParam();
        param.setApp_id(gameId);
        // Fetches the token synchronously; a non-empty token is also posted on the Bus as a
        // SyncTokenAction before it is used in the request.
        String token = MzAccountAuthHelper.getTokenSynchronize(getActivity(), false);
        if (!TextUtils.isEmpty(token)) {
            Bus.get()
                .post(new SyncTokenAction().setToken(token));
        }
        param.setAccess_token(token);
        param.setUid(MzAccountUtil.getMZAccountUserId(getActivity()));
        param.setStart(String.valueOf(0));
        param.setLimit(50);
        return param;
    }

    /**
     * Finds blocks by matching the first coupon's gameId (stamped in the coupon request) against
     * each block's app id, then replaces that block's coupons with the shortened list. Blocks
     * whose coupons list is null are left alone, and an empty or null result leaves every block
     * unchanged.
     */
    private void updateWelfareCouponBlockData(ArrayList<AbsBlockItem> blockItems,
        Wrapper<ListWrapper<CouponStructItem>> wrapper) {
        if (blockItems == null || blockItems.size() <= 0 ||
            wrapper == null || wrapper.getValue() == null || wrapper.getValue().getList() == null
            || wrapper.getValue().getList().size() <= 0) {
            return;
        }
        for (int i = 0; i < blockItems.size(); i++) {
            AbsBlockItem item = blockItems.get(i);
            if (item instanceof WelfareRow1Col1CouponItem && ((WelfareRow1Col1CouponItem) item).appStructItem != null
                && ((WelfareRow1Col1CouponItem) item).appStructItem.coupons != null) {
                // Matching on the first coupon alone works because every coupon in one result
                // carries the same stamped id.
                if (wrapper.getValue().getList().get(0) != null && wrapper.getValue().getList().get(0).gameId == ((WelfareRow1Col1CouponItem) item).appStructItem.id) {
                    ((WelfareRow1Col1CouponItem) item).appStructItem.coupons.clear();
                    ((WelfareRow1Col1CouponItem) item).appStructItem.coupons.addAll(addShowAllCouponsItemInList(wrapper.getValue().getList()));
                }
            }
        }
    }

    /**
     * Keeps the list returned by FormatUtil.truncateArrayList with a limit of 1 and, when there
     * was more than one coupon, appends a show-all entry carrying the game id and the original
     * count. For example, 4 coupons give the kept list plus a show-all item with total 4, while 1
     * coupon gives no extra item.
     */
    private List<CouponStructItem> addShowAllCouponsItemInList(List<CouponStructItem> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        // The size is read before truncating, since the show-all item needs the original count.
        final int total = list.size();
        final List<CouponStructItem> keptCoupons = FormatUtil.truncateArrayList(list, 1);
        if (total > 1) {
            CouponStructItem couponStructItem = new CouponStructItem().showAllCoupons();
            if (keptCoupons.get(0) != null) {
                couponStructItem.gameId = keptCoupons.get(0).gameId;
            }
            couponStructItem.total = total;
            keptCoupons.add(couponStructItem);
        }
        return keptCoupons;
    }

    private void showEmptyContent() {
        if (getActionBar() != null) {
            ActionBarUtils.hideTabBar(getActionBar());
        }
        // Tapping the empty view retries, but retryLoad only requests again if no load has
        // succeeded yet.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override public void onClick(View view) {

                retryLoad();
            }
        });
    }

    @Override protected void retryLoad() {
        if (!mbInitLoad) {
            onRequestData();
        }
    }

    /**
     * Returning false here means no result is handled through this path; data arrives through the
     * subscription in onRequestData.
     */
    @Override protected boolean onResponse(Object object) {
        return false;
    }

    @Override protected void onErrorResponse(Throwable e) {
        showEmptyContent();
    }

    @Override protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart("Page_channel_welfare");
    }

    @Override protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_channel_welfare", null);
    }

    /**
     * With zero or one page there is nothing to switch between, so the tab container is hidden and
     * emptied.
     */
    private void hideActionTabBarOnlyOneTab() {
        if (dataHolder != null && dataHolder.dataList != null && dataHolder.dataList.size() <= 1
                && getActionBar() != null && getActionBar().getActionBarTabContainer() != null) {
            getActionBar().getActionBarTabContainer().setVisibility(View.GONE);
            getActionBar().getActionBarTabContainer().removeAllViews();
            viewPager.setPadding(viewPager.getPaddingLeft(), viewPager.getPaddingTop(), viewPager.getPaddingRight(), viewPager.getPaddingBottom());
        }
    }

    /**
     * Builds a new GameWelfareFragment per position from the page data, keyed by the tab order of
     * dataHolder.
     */
    public static class GameWelfarePagerAdapter extends FragmentPagerAdapter {

        private DataHolder<PageInfo> dataHolder;
        private String fromApp;
        /**
         * Only the tab at this index receives the from_app argument.
         */
        int startPosition = 0;
        private boolean bMore;
        private String blocksJson;
        private int sourceBlockId;
        private String sourceBlockName;
        private String sourcePage;
        private WelfareParam welfareParam;

        public GameWelfarePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        public GameWelfarePagerAdapter(FragmentManager fm, DataHolder<PageInfo> dataHolder,
            String fromApp, int startPosition) {

            super(fm);
            this.dataHolder = dataHolder;
            this.fromApp = fromApp;
            this.startPosition = startPosition;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new GameWelfareFragment();
            Bundle bundle = new Bundle();
            // A position outside dataList or with a null page yields a fragment with an empty
            // bundle.
            if (dataHolder != null && dataHolder.titleList != null && dataHolder.dataList.size() > position && dataHolder
                .dataList.get(position) != null) {

                // Only the first tab gets the preloaded blocks, more flag and shared WelfareParam,
                // and only when blocksJson is non-empty; the other tabs load from their own URL.
                if (position == 0 && !TextUtils.isEmpty(blocksJson)) {
                    bundle.putString("json_string", blocksJson);
                    bundle.putBoolean("more", bMore);
                    bundle.putSerializable("app", welfareParam);

                    try {
                        // loadmore is true when the block array has at least 5 entries, the limit
                        // sent with the layout request; if parsing fails, the error is logged and
                        // loadmore is not set.
                        bundle.putBoolean("loadmore",
                            JSON.parseArray(blocksJson) != null && JSON.parseArray(blocksJson).size() >= 5);
                    } catch (Exception ex) {

                        Timber.w(ex);
                    }
                }

                bundle.putString("source_block_name", sourceBlockName);
                bundle.putInt("source_block_id", sourceBlockId);
                bundle.putString("source_page", sourcePage);
                bundle.putString("pager_name", dataHolder.titleList.get(position));
                bundle.putString(FragmentArgs.PAGE_TYPE, dataHolder.dataList.get(position).page_type);
                // Page URLs from the layout response are paths, so they are prefixed with the
                // service host.
                bundle.putString("url", "http://service.example" + dataHolder.dataList.get(position).url);

                if (startPosition == position) {

                    bundle.putString("from_app", fromApp);
                }
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from titleList, which initPagerData keeps the same length as
            // dataList.
            return dataHolder.titleList.size();
        }

        public void setBlocksJson(String blocksJson) {
            this.blocksJson = blocksJson;
        }

        public void setbMore(boolean bMore) {
            this.bMore = bMore;
        }

        public void setSourceBlockName(String sourceBlockName) {
            this.sourceBlockName = sourceBlockName;
        }

        public void setSourceBlockId(int sourceBlockId) {
            this.sourceBlockId = sourceBlockId;
        }

        public void setSourcePage(String sourcePage) {
            this.sourcePage = sourcePage;
        }

        public void setWelfareParam(WelfareParam welfareParam) {
            this.welfareParam = welfareParam;
        }
    }
}
