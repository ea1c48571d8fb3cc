/*
 * Loads a game-center welfare list page by page and fills in the coupon blocks on each page before
 * anything is shown. A request for 5 items at the current offset is parsed into block items. Each
 * coupon block with a non-zero game id then gets its own coupon-list request. These requests run
 * one after another while the worker thread waits, and each reply replaces that block's coupons
 * with a short list plus a "show all" entry. The finished batch goes to the base class's response
 * handling, which calls onResponse. onResponse sets top margins at batch boundaries, advances the
 * page offset, toggles the footer and may start loading the user's own list.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.fm.config.UrlConverter;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structitem.WelfareRow1Col1CouponItem;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.WelfareParam;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.coupon.item.CouponRequestParam;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.activity.GameMainActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class GameWelfareFragment extends GameBlockListFragment {
    private static final int REQUEST_ITEM_COUNT = 5;
    private boolean hideOnlyOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-to-refresh and auto refresh are both off, so new data arrives only through the base
        // class's initial load and load-more paths.
        setPullRefreshEnabled(false);
        setAutoRefreshEnabled(false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void onExtraSetup() {
    }

    /**
     * The bottom padding is read once, before any insets arrive, and passed as the base value on
     * every insets change. Inside GameMainActivity no padding is applied at all.
     */
    @Override
    protected void fitSystemWindow() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            final int paddingBottom = mRecyclerView.getPaddingBottom();
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat insets) {
                    if (!(baseActivity instanceof GameMainActivity)) {
                        WindowInsetsHelper.fitsWindowInsetsBottomPadding(mRecyclerView, insets, paddingBottom);
                    }
                }
            });
        }
    }

    @Override
    protected void onBlockListEmpty() {
        // The statistics page name comes from the PAGE_TYPE argument, with "welfaregift" and
        // "welfareactivity" the only values handled. Any other value, or no arguments, leaves the
        // existing mPageName as it was.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(FragmentArgs.PAGE_TYPE)) {
            if (TextUtils.equals(bundle.getString(FragmentArgs.PAGE_TYPE), "welfaregift")) {
                mPageName = "Page_welfare_gift";
            } else if (TextUtils.equals(bundle.getString(FragmentArgs.PAGE_TYPE), "welfareactivity")) {
                mPageName = "Page_welfare_activity";
            }
        }
        if (statistic != null && !TextUtils.isEmpty(mPageName)) {
            statistic.setStatisticWdmPageName(mPageName);
        }
    }

    @Override
    protected void onRequestData() {
        // Every page request, first or later, goes through the coupon-aware loader, so coupon
        // blocks are filled on each page.
        onRequestAndFetchCouponListIfExisted();
    }

    @Override
    protected Object onParseFirstData(String json) {
        // Items passed in under "app" replace parsing of the first response and allow more pages
        // as the "more" argument says. With no items, the JSON is parsed as usual.
        if (getArguments() != null && getArguments().containsKey("app")) {
            WelfareParam welfareParam = (WelfareParam) getArguments().getSerializable("app");
            if (welfareParam != null && welfareParam.getAbsBlockItems() != null && welfareParam.getAbsBlockItems().size() > 0) {
                LoadMoreResult<AbsBlockItem> loadMoreResult = new LoadMoreResult<>();
                loadMoreResult.mData.addAll(welfareParam.getAbsBlockItems());
                loadMoreResult.mNeedLoadMore = getArguments().getBoolean("more", true);
                loadMoreResult.mResultCount = welfareParam.getAbsBlockItems().size();
                return loadMoreResult;
            }
        }
        return super.onParseFirstData(json);
    }

    @Override
    protected boolean onResponse(Object result) {
        // A non-null result of any other type is rejected. A null result falls through to the null
        // check below and is rejected there too.
        if (result != null && !(result instanceof LoadMoreResult)) {
            return false;
        }
        LoadMoreResult<AbsBlockItem> loadMoreResult = (LoadMoreResult<AbsBlockItem>) result;
        if (loadMoreResult != null && mAdapter != null) {
            int itemsCount = mAdapter.getDataItemCount();
            // For the very first batch, a leading banner (rolling or advertise) gets no extra top
            // margin, while a leading title gets one.
            if (itemsCount == 0 && loadMoreResult.mData.size() > 0) {
                AbsBlockItem child = loadMoreResult.mData.get(0);
                if (child instanceof RollingPlayItem || child instanceof AdvertiseItem) {
                    child.needExtraMarginTop = false;
                } else if (child instanceof TitleItem) {
                    child.needExtraMarginTop = true;
                }
            } else if (itemsCount > 0 && loadMoreResult.mData.size() > 0) {
                AbsBlockItem last = mAdapter.getDataItem(itemsCount - 1);
                int newSize = loadMoreResult.mData.size();
                // With items already shown, the new batch's first item is checked. A TitleItem
                // there gets a top margin when the list currently ends with a rolling or advertise
                // banner.
                AbsBlockItem newChild0 = loadMoreResult.mData.get(0);
                if (newChild0 instanceof TitleItem) {
                    if (last instanceof AdvertiseItem || last instanceof RollingPlayItem) {
                        newChild0.needExtraMarginTop = true;
                    }
                }
            }
            // The offset counts whole pages of REQUEST_ITEM_COUNT items. After the first response
            // loadedPages is 1 and the next request starts at 5; after the second it starts at 10.
            loadedPages++;
            mbMore = loadMoreResult.mNeedLoadMore;
            requestOffset = loadedPages * REQUEST_ITEM_COUNT;
            mAdapter.insertData(loadMoreResult == null ? null : loadMoreResult.mData);
            if (mbMore) {
                mAdapter.showFooter();
            } else {
                mAdapter.hideFooter();
            }
            // When the fragment has arguments, the footer is hidden on the first response even if
            // mbMore just showed it. Later responses toggle it normally, because hideOnlyOnce
            // stays true for the life of this instance.
            if (getArguments() != null) {
                if (!hideOnlyOnce) {
                    mAdapter.hideFooter();
                    hideOnlyOnce = true;
                }
            }
            // The preference check runs on an io thread and the result is handled on the main
            // thread. It is dropped at DETACH, and loading happens only while the fragment is
            // still added. Errors from the check are ignored.
            if (!myListLoader.isLoaded()) {
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        emitter.onNext(SharedPreferencesUtil.isNeedLoadMyGifts(getActivity()));
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DETACH)).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isNeed) throws Exception {
                        if (isAdded() && Boolean.TRUE.equals(isNeed)) {
                            myListLoader.loadMyList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }
            return true;
        }
        return false;
    }

    ////////////////////////////////////////coupon-block Begin//////////////////////////////////////////
    /**
     * 请求福利列表,存在Coupon-Block时同步拉取其优惠券列表.
     */
    private void onRequestAndFetchCouponListIfExisted() {
        // With no request URL the chain is empty and completes at once, so only the completion
        // action runs and no response is delivered.
        Observable<String> requestObservable = Observable.empty();
        if (!TextUtils.isEmpty(requestUrl)) {
            requestUrl = "https://service.example/" + UrlConverter.convertToRetrofitUrl(requestUrl);
            requestObservable = Api.gameService()
                    .request2BestByUrl(requestUrl, String.valueOf(requestOffset), String.valueOf(REQUEST_ITEM_COUNT));
        }
        addDisposable(requestObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String json) throws Exception {
                        return !TextUtils.isEmpty(json);
                    }
                })
                .flatMap(new Function<String, Observable<LoadMoreResult<AbsBlockItem>>>() {
                    @Override
                    public Observable<LoadMoreResult<AbsBlockItem>> apply(String itemsResp) throws Exception {
                        // parse to welfare block-items
                        final LoadMoreResult<AbsBlockItem> result = (LoadMoreResult<AbsBlockItem>) onParseResponse(itemsResp);
                        // filter welfare coupon... blocks
                        final LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>> observables = filterWelfareCouponBlockRequestObservables(result);
                        if (observables.size() == 0) {
                            return Observable.just(result);
                        }
                        // http blocking... and zip result.
                        Observable.zip(Observable.range(0, observables.size()), Observable.concat(observables), new BiFunction<Integer, Wrapper<ListWrapper<CouponStructItem>>, Integer>() {
                            @Override
                            public Integer apply(Integer index, Wrapper<ListWrapper<CouponStructItem>> wrapper) throws Exception {
                                updateWelfareCouponBlockData(result, wrapper);
                                return index;
                            }
                        }).blockingSubscribe();
                        // return the last result.
                        return Observable.just(result);
                    }
                })
                .filter(new Predicate<LoadMoreResult<AbsBlockItem>>() {
                    // onParseResponse may return null; such a batch is dropped here rather than
                    // passed to response().
                    @Override
                    public boolean test(LoadMoreResult<AbsBlockItem> result) throws Exception {
                        return result != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadMoreResult<AbsBlockItem>>() {
                    @Override
                    public void accept(LoadMoreResult<AbsBlockItem> result) throws Exception {
                        response(result);
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                errorResponse(throwable);
                            }
                        },
                        new Action() {
                            // On completion the loading flag is cleared only when the initial load
                            // is not in progress. This also covers the empty-URL and empty-body
                            // cases, where no response ever clears it.
                            @Override
                            public void run() throws Exception {
                                if (!mbInitLoad) {
                                    mbLoading = false;
                                }
                            }
                        }));
    }

    // For Welfare-Coupon-Block ...
    @NonNull
    private LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>>
    filterWelfareCouponBlockRequestObservables(LoadMoreResult<AbsBlockItem> result) {
        // Only WelfareRow1Col1CouponItem blocks are considered, and the returned list keeps the
        // order of those blocks in the batch.
        final LinkedList<Observable<Wrapper<ListWrapper<CouponStructItem>>>> observables = new LinkedList<>();
        if (result == null || result.mData.isEmpty()) {
            return observables;
        }
        for (AbsBlockItem item : result.mData) {
            if (item instanceof WelfareRow1Col1CouponItem) {
                WelfareRow1Col1CouponItem couponItem = (WelfareRow1Col1CouponItem) item;
                if (couponItem.appStructItem == null) {
                    continue;
                }
                // A coupon block holds an AppCouponStructItem (the field's type). A zero id
                // is skipped, so that block keeps its coupons untouched.
                long gameId = couponItem.appStructItem.id;
                if (gameId == 0) {
                    continue;
                }
                // buildRequestParams fetches the account token synchronously, which is acceptable
                // here because this method is called from the io thread inside the flatMap.
                CouponRequestParam couponRequestParam = buildRequestParams(gameId);
                observables.add(Api.gameService()
                        .request2CouponListByGameId(couponRequestParam)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<Wrapper<ListWrapper<CouponStructItem>>>bindUntilEvent(FragmentEvent.DETACH))
                        .zipWith(Observable.just(gameId), new BiFunction<Wrapper<ListWrapper<CouponStructItem>>, Long, Wrapper<ListWrapper<CouponStructItem>>>() {
                            @Override
                            public Wrapper<ListWrapper<CouponStructItem>> apply(Wrapper<ListWrapper<CouponStructItem>> wrapper, Long _gameId) throws Exception {
                                // 将GameId注入CouponStructItem
                                if (wrapper != null && wrapper.getValue() != null
                                        && wrapper.getValue().getList() != null
                                        && wrapper.getValue().getList().size() > 0) {
                                    for (CouponStructItem couponStructItem : wrapper.getValue().getList()) {
                                        couponStructItem.gameId = _gameId;
                                    }
                                }
                                return wrapper;
                            }
                        }));
            }
        }
        return observables;
    }

    private LoadMoreResult<AbsBlockItem> updateWelfareCouponBlockData(LoadMoreResult<AbsBlockItem> result, Wrapper<ListWrapper<CouponStructItem>> wrapper) {
        // An empty or missing coupon list returns the batch unchanged, so a block whose request
        // brings back no coupons keeps the coupons it was parsed with.
        if (result == null || result.mData == null || result.mData.size() <= 0 ||
                wrapper == null || wrapper.getValue() == null || wrapper.getValue().getList() == null ||
                wrapper.getValue().getList().size() <= 0) {
            return result;
        }
        for (int i = 0; i < result.mData.size(); i++) {
            Object blockItem = result.mData.get(i);
            // The reply is matched to blocks by its first coupon's gameId. Every coupon block with
            // that app id is refilled, so two blocks for the same game both get the same list.
            if (blockItem instanceof WelfareRow1Col1CouponItem) {
                WelfareRow1Col1CouponItem couponItem = (WelfareRow1Col1CouponItem) blockItem;
                if (couponItem.appStructItem != null && couponItem.appStructItem.coupons != null
                        && wrapper.getValue().getList().get(0) != null
                        && wrapper.getValue().getList().get(0).gameId == couponItem.appStructItem.id) {
                    // Clearing and refilling the existing coupons list changes the block in place;
                    // the block object itself is never replaced.
                    couponItem.appStructItem.coupons.clear();
                    couponItem.appStructItem.coupons.addAll(addShowAllCouponsItemInList(wrapper.getValue().getList()));
                }
            }
        }
        return result;
    }

    private List<CouponStructItem> addShowAllCouponsItemInList(List<CouponStructItem> couponStructItemList) {
        if (couponStructItemList == null || couponStructItemList.isEmpty()) {
            return couponStructItemList;
        }
        // The original size is taken before truncation because it becomes the "show all" entry's
        // total.
        int originSize = couponStructItemList.size();
        // keptCoupons is whatever FormatUtil.truncateArrayList returns for a limit of 1, and the
        // "show all" entry is appended to it.
        List<CouponStructItem> keptCoupons = FormatUtil.truncateArrayList(couponStructItemList, 1);
        // A single coupon gets no "show all" entry. With 4 coupons, an entry with total 4 is
        // appended after the kept coupons.
        if (originSize > 1) {
            final CouponStructItem showAllItem = new CouponStructItem().showAllCoupons();
            // The "show all" entry takes the game id of the first kept coupon, keeping it tied to
            // the same game as the coupons before it.
            if (keptCoupons.get(0) != null) {
                showAllItem.gameId = keptCoupons.get(0).gameId;
            }
            showAllItem.total = originSize;
            keptCoupons.add(showAllItem);
        }
        return keptCoupons;
    }

    /**
     * Each coupon request asks for up to 50 coupons starting at 0, for the given app id and the
     * current account.
     */
    private CouponRequestParam buildRequestParams(long gameId) {
        CouponRequestParam couponRequestParam = new CouponRequestParam();
        couponRequestParam.setApp_id(gameId);
        String flymeToken = MzAccountAuthHelper.getTokenSynchronize(getActivity(), false);
        // When a token is available it is also posted on the bus as a SyncTokenAction. The token
        // is set on the request even when it is empty.
        if (!TextUtils.isEmpty(flymeToken)) {
            Bus.get().post(new SyncTokenAction().setToken(flymeToken));
        }
        couponRequestParam.setAccess_token(flymeToken);
        couponRequestParam.setUid(MzAccountUtil.getMZAccountUserId(getActivity()));
        couponRequestParam.setStart(String.valueOf(0));
        couponRequestParam.setLimit(50L);
        return couponRequestParam;
    }
    ////////////////////////////////////////coupon-block End////////////////////////////////////////////

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Exposure handling runs each time the page becomes visible to the user; it does not run
        // when the page is hidden.
        if (isVisibleToUser) {
            Exposure.with(this).handleStorageExposureEvent();
        }
    }
}
