/*
 * Shows a game's welfare offers (activities, gifts and coupons) in one RecyclerView, either as a
 * preview with up to three rows per category under a header or as the full list of one category.
 * createView reads the arguments that pick the mode, and initView wires the adapter and starts
 * requestData. requestData zips three Rx requests, or runs only the activity request for
 * subscribe-type games, and hands the merged list to DetailsWelfareAdapter. The fields token and
 * uid are shared by the coupon request, the login helper and the sync methods, and an account
 * change clears token and reloads. Rx bus events for gifts and coupons patch items the adapter
 * already holds, and those bus subscriptions end at the fragment's DESTROY event.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.account.OnBackFromAuthListener;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.WelfareMultiItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.TopChecker;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.GameMainActivity;
import com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailsWelfareAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.WelfareHeader;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.FixLinearLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the account listener, the TopChecker and the adapter's activity click listener. onCreate
 * must run before initView, because initView hands the adapter couponRequester, which
 * initRequester builds.
 */
public class DetailsWelfareFragment extends BaseLoadViewFragment implements OnAccountsUpdateListener,
        TopChecker, DetailsWelfareAdapter.onAtyClickListener {

    /**
     * Modes come from the "welfare_fragment_type" argument. TYPE_PREVIEW shows all three
     * categories trimmed, while each other value keeps only its own category and the other two
     * requests map to empty lists. The MORE values are also passed to WelfareHeader, and titleMap
     * maps them to action bar titles.
     */
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_MORE_ACTIVITY = 1;
    public static final int TYPE_MORE_GIFT = 2;
    public static final int TYPE_MORE_COUPON = 3;

    //预览中每类最多显示的条目数量
    public static final int MOST_CAN_DISPLAY_IN_PREVIEW = 3;

    /**
     * Filled on the computation thread by requestCoupons. It starts empty, so the first
     * couponRequester.refreshRequset in initRequester gets an empty uid.
     */
    private String uid = "";
    private Context context;
    private RecyclerView welfareRv;
    private DetailsWelfareAdapter welfareAdapter;
    private CouponRequester couponRequester;
    private MzAuth mzAuth;
    private int appId;
    private String giftId;
    private String appBackgroundImageUrl;
    /**
     * Null until requestCoupons fetches it or a login succeeds. While it is empty, each coupon
     * request tries a synchronous fetch, and onAccountsUpdated sets it back to null. The INSTALL
     * checks post auto-grant flags only while it is empty.
     */
    private String token;
    /**
     * Read in createView; it stays TYPE_PREVIEW (0) when there are no arguments or the argument is
     * absent.
     */
    private int fragmentType;
    private String appName;
    private AppDetails appDetails;
    /**
     * Read on every inset callback, so a change made through setFitsSystemWindow takes effect on
     * the next inset change.
     */
    private boolean fitSystemWindow = true;
    /**
     * Built at construction through an anonymous HashMap subclass that reads the strings from the
     * application. TYPE_PREVIEW has no entry.
     */
    private Map<Integer, String> titleMap = new HashMap<Integer, String>(){{
        put(TYPE_MORE_ACTIVITY, GameCenterApplication.getApplication().getString(R.string.activity));
        put(TYPE_MORE_GIFT, GameCenterApplication.getApplication().getString(R.string.gift));
        put(TYPE_MORE_COUPON, GameCenterApplication.getApplication().getString(R.string.coupon));
    }};

    /**
     * A null bundle leaves the fragment without arguments, so createView keeps every default and
     * the page opens in preview mode.
     */
    public static DetailsWelfareFragment newInstance(Bundle bundle) {
        DetailsWelfareFragment fragment = new DetailsWelfareFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // mzAuth is created here because the login helper built in initRequester calls
        // mzAuth.checkAuth when a coupon action needs a login.
        mzAuth = new MzAuth(this);
        onRegisterRxBus();
        initRequester();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Preview mode keeps the base title. A MORE type looks up titleMap, and any type without
        // an entry gets null from it.
        if(fragmentType != TYPE_PREVIEW) {
            getActionBar().setTitle(titleMap.get(fragmentType));
        }
    }

    /**
     * Sets mPageName from fragmentType, and a type outside the four cases leaves it unchanged. It
     * must run after createView has read fragmentType.
     */
    private void setPageName() {
        switch (fragmentType) {
            case TYPE_PREVIEW:
                mPageName = "Page_detail";
                break;
            case TYPE_MORE_ACTIVITY:
                mPageName = "Page_more_in_welfare_detail_for_" + "activity";
                break;
            case TYPE_MORE_GIFT:
                mPageName = "Page_more_in_welfare_detail_for_" + "gift";
                break;
            case TYPE_MORE_COUPON:
                mPageName = "Page_more_in_welfare_detail_for_" + "coupon";
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before initView, because initView, setPageName and the request
        // methods all depend on fragmentType, appId and the other values.
        context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            appId = args.getInt("app.id");
            giftId = args.getString("app.gift.id");
            appBackgroundImageUrl = args.getString("app.background", "");
            mSourcePage = args.getString("source_page", "");
            appName = args.getString("app_name", "");
            fragmentType = args.getInt("welfare_fragment_type", TYPE_PREVIEW);
            appDetails = args.getParcelable("app.details");
        }

        // Example: fragmentType 2 inflates fragment_more_welfare. Both layouts must contain
        // details_gift_rv, which initView looks up.
        int layoutId = (fragmentType == TYPE_PREVIEW) ? R.layout.fragment_gift : R.layout.fragment_more_welfare;
        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    @Override
    public boolean isTop() {
        // canScrollVertically(-1) is false when the list cannot scroll further up, so this returns
        // true at the top. It needs initView to have set welfareRv.
        return !welfareRv.canScrollVertically(-1);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        welfareRv = view.findViewById(R.id.details_gift_rv);
        welfareRv.setLayoutManager(new FixLinearLayoutManager(context));
        // The source page id falls back to 0 when there are no arguments.
        welfareAdapter = new DetailsWelfareAdapter(context, getArguments() != null ? getArguments().
                getInt("source_page_id", 0) : 0, this);
        welfareAdapter.setGiftId(giftId);
        welfareAdapter.setAppName(appName);
        welfareAdapter.setAppId(appId);
        welfareAdapter.setCurrentPage("Page_welfare_detail");
        welfareAdapter.setSourcePage(mSourcePage);
        welfareAdapter.setRequester(couponRequester);
        welfareAdapter.setOnAtyClickListener(this);
        // setPageName must run before getPageName. The welfare tab name is set only in preview
        // mode, where mPageName is "Page_detail".
        setPageName();
        welfareAdapter.setPageName(getPageName());
        if ("Page_detail".equals(mPageName)) {
            welfareAdapter.setTabName(context.getResources().getString(R.string.welfare));
        }

        // A non-empty "from_app" argument is forwarded to the adapter; an empty or missing one is
        // not.
        Bundle bundle = getArguments();
        if(bundle != null) {
            String fromApp = bundle.getString("from_app");
            if(!TextUtils.isEmpty(fromApp)) {
                welfareAdapter.setFromApp(fromApp);
            }
        }
        welfareAdapter.setAppBackgroundImageUrl(appBackgroundImageUrl);
        welfareRv.setLayoutManager(new LinearLayoutManager(context));
        welfareRv.setAdapter(welfareAdapter);
        welfareRv.setClipChildren(false);
        welfareRv.setClipToPadding(false);
        // fitsSystemWindow reads the list's current bottom padding. The progress view stays up
        // until requestData's result or error calls showEmpty, and getMGCInfo runs alongside it,
        // touching only the adapter's MGC info.
        fitsSystemWindow();
        showProgress();
        requestData();
        getMGCInfo();
        //添加账号监听，只要有任何账号登录成功，无论是登录还是切换，都要重新请求数据
        AccountManager.get(GameCenterApplication.getContext()).addOnAccountsUpdatedListener(this, null, false);
    }

    public void setFitsSystemWindow(boolean fitsSystemWindow) {
        fitSystemWindow = fitsSystemWindow;
    }

    /**
     * Acts only when the host is a BaseActivity. The bottom padding is captured once, before any
     * inset callback runs, and that same value is passed on every callback. The top margin is
     * applied only while fitSystemWindow is true, and the bottom padding is skipped inside
     * GameMainActivity.
     */
    private void fitsSystemWindow() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            final int bottomPadding = welfareRv.getPaddingBottom();
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsets) {
                    if (fitSystemWindow) {
                        WindowInsetsHelper.fitsWindowInsetsTopMargin(welfareRv, windowInsets);
                    }
                    if (!(baseActivity instanceof GameMainActivity)) {
                        WindowInsetsHelper.fitsWindowInsetsBottomPadding(welfareRv, windowInsets, bottomPadding);
                    }
                }
            });
        }
    }

    /**
     * Asks MyGiftManager to reload the user's gift list; the results are not read here.
     */
    private void fetchGiftStates() {
        MyGiftManager.getInstance(getContext()).loadMyList();
    }

    /**
     * For a subscribe-type game, only activities are requested. Otherwise the three requests are
     * zipped, so the merged list is emitted once all three have emitted, and an error from any one
     * fails the whole load and shows the retry view. On success, coupon states are synced, items
     * go to the adapter, gift states are reloaded, and the progress and empty views are hidden.
     */
    private void requestData() {
        addDisposable((isSubscribeGame() ? requestActivities().observeOn(AndroidSchedulers.mainThread())
                : Observable.zip(requestActivities(), requestGifts(), requestCoupons(), new Function3<List<WelfareMultiItem>,
                List<WelfareMultiItem>, List<? extends WelfareMultiItem>, List<WelfareMultiItem>>() {

                    // Merges in the fixed order activities, coupons, gifts, not in argument order,
                    // and in preview each block starts with its own header. Example: 5 activities,
                    // no coupons and 2 gifts give a header plus 3 activities, then a header plus 2
                    // gifts, 7 items.
                    @Override
                    public List<WelfareMultiItem> apply(@NonNull List<WelfareMultiItem> welfareActivityRankStructItems,
                                                        @NonNull List<WelfareMultiItem> giftItems,
                                                        @NonNull List<? extends WelfareMultiItem> walfareCouponItems) {
                        List<WelfareMultiItem> multiItemList = new ArrayList<>();
                        addAllWithCheck(multiItemList, welfareActivityRankStructItems);
                        addAllWithCheck(multiItemList, walfareCouponItems);
                        addAllWithCheck(multiItemList, giftItems);
                        return multiItemList;
                    }
                })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WelfareMultiItem>>() {
                    @Override
                    public void accept(@NonNull List<WelfareMultiItem> walfareItems) {
                        // Runs before addItems, so updateCouponState patches coupon rows the
                        // adapter already holds. The new items carry their own collect values.
                        syncCoupons(walfareItems);
                        welfareAdapter.addItems(walfareItems);
                        fetchGiftStates();
                        showEmpty(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        showEmpty(true);
                    }
                }));
    }

    /**
     * Skips null and empty sources, so a category that returned nothing adds neither rows nor a
     * header.
     */
    public void addAllWithCheck(List<WelfareMultiItem> destination, List<? extends WelfareMultiItem> sources) {
        if(sources != null && sources.size() > 0) {
            destination.addAll(sources);
        }
    }

    /**
     * Always clears the progress view and any earlier empty view first. With true, it shows the
     * empty view, whose click reruns requestData, so a failed load can be retried in place.
     */
    private void showEmpty(boolean hasEempty) {
        hideProgress();
        hideEmptyView();
        if (hasEempty) {
            showEmptyView(getEmptyTextString(),null,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailsWelfareFragment.this.requestData();
                }
            });
        }
    }

    /**
     * A null appDetails (no "app.details" argument) counts as not subscribe-type, so all three
     * requests run.
     */
    private boolean isSubscribeGame() {
        return (appDetails != null) && (appDetails.getVersion_status() == Constants.Subscribe.SUBSCRIBE_TYPE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Exposure events are handled each time the page becomes visible to the user.
        if(isVisibleToUser) {
            Exposure.with(this).handleStorageExposureEvent();
        }
    }

    /**
     * Without arguments, the status falls back to GameDetailsActivity.STATUS_NORMAL; with
     * arguments but no "version.status", getInt yields 0. The response string is parsed on the io
     * thread and trimmed by mode.
     */
    private Observable<List<WelfareMultiItem>> requestActivities() {
        final int statusFrom = getArguments() != null ? getArguments().getInt(
                "version.status") : GameDetailsActivity.STATUS_NORMAL;
        Observable<String> observable = Api.gameService().request2WelfareDetailActivity(
                String.valueOf(appId), String.valueOf(0), String.valueOf(50), statusFrom);
        return observable.subscribeOn(Schedulers.io()).map(new Function<String, List<WelfareMultiItem>>() {
            @Override
            public List<WelfareMultiItem> apply(@NonNull String s) {
                BaseMoreListFragment.LoadResult<WelfareActivityRankStructItem> loadResult = parseJson(s);
                // An empty or unparsed result gives an empty list, so no activity header appears.
                if (loadResult.dataList != null && loadResult.dataList.size() > 0) {
                    // Gift and coupon MORE pages drop the activities but still emit an empty list,
                    // which the zip needs before it can emit.
                    if (fragmentType !=TYPE_PREVIEW && fragmentType != TYPE_MORE_ACTIVITY){
                     return Collections.emptyList();
                    }
                    List<WelfareMultiItem> disDatas = new ArrayList<>();
                    if (fragmentType == TYPE_PREVIEW) {
                        // Example: 5 activities set isDisplayMore to true and keep a header with
                        // the more flag plus the first 3 items; 3 activities set the flag to false
                        // and keep all 3.
                        boolean isDisplayMore = loadResult.dataList.size() > MOST_CAN_DISPLAY_IN_PREVIEW;
                        WelfareHeader header = new WelfareHeader(TYPE_MORE_ACTIVITY, context.getResources().getString(R.string.activities), isDisplayMore);
                        disDatas.add(header);
                        disDatas.addAll(isDisplayMore ? loadResult.dataList.subList(0, MOST_CAN_DISPLAY_IN_PREVIEW) : loadResult.dataList);
                    } else  {
                        disDatas.addAll(loadResult.dataList);
                      }
                    return disDatas;
                }
                return Collections.emptyList();
            }
        }).compose(this.<List<WelfareMultiItem>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    private Observable<List<WelfareMultiItem>> requestGifts() {
         // observeOn(mainThread) comes before map, so the null checks, sorting, trimming and the
         // INSTALL scan run on the main thread.
         return Api.gameService().request2AppGifts(getContext(), appId + "", "2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Wrapper<Gifts>, List<WelfareMultiItem>>() {
                    @Override
                    public List<WelfareMultiItem> apply(Wrapper<Gifts> giftsWrapper) {
                        if (giftsWrapper == null || giftsWrapper.getValue() == null) {
                                return Collections.emptyList();
                        }
                        if (fragmentType !=TYPE_PREVIEW && fragmentType != TYPE_MORE_GIFT){
                         return Collections.emptyList();
                        }
                        Gifts gifts = giftsWrapper.getValue();
                        if (gifts == null) {
                            return new ArrayList<>();
                        }

                        if (gifts.getGift_list() != null) {
                            // Sorts the gift list in place by Gift's natural order before
                            // trimming, so the preview shows the first three in that order.
                            Collections.sort(gifts.getGift_list());
                        }
                        if (gifts.getGift_list() == null || gifts.getGift_list().size() == 0) {
                            return Collections.emptyList();
                        }
                        List<WelfareMultiItem> giftList = new ArrayList<>();
                        if (fragmentType == TYPE_PREVIEW) {
                             // Example: 4 gifts give a header with the more flag plus gifts 0 to
                             // 2.
                             boolean isDisplayMore = gifts.getGift_list().size() >MOST_CAN_DISPLAY_IN_PREVIEW;
                             WelfareHeader header = new WelfareHeader(TYPE_MORE_GIFT, context.getResources().getString(R.string.gift),isDisplayMore);
                             giftList.add(header);
                             giftList.addAll(isDisplayMore ? gifts.getGift_list().subList(0, MOST_CAN_DISPLAY_IN_PREVIEW) : gifts.getGift_list());
                        }else {
                            giftList.addAll(gifts.getGift_list());
                        }
                        // Scans the whole sorted list, not only the rows shown. While no token is
                        // held, each gift with an INSTALL event, wash switch off and remaining
                        // codes above zero posts a SyncTokenAction flagging an auto-granted gift.
                        // break ends only the inner loop, so several gifts can each post.
                        for (Gift item : gifts.getGift_list()) {
                            if (item.getEvents() != null) {
                                for (CouponEventsInfo couponEventsInfo : item.getEvents()) {
                                    if ("INSTALL".equals(couponEventsInfo.key) && TextUtils.isEmpty(token) &&
                                            (!item.isWash_switch()) && item.getRemnant_code() > 0) {
                                        Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantGift(true));
                                        break;
                                    }
                                }
                            }
                        }
                        return giftList;
                    }
                }).compose(this.<List<WelfareMultiItem>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    private Observable<List<? extends WelfareMultiItem>> requestCoupons() {
        // First runs the uid and token lookup, then the list request with that same token and uid,
        // then trims by mode.
        return Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) {
                // This reads the uid and, when no token is held, fetches it synchronously. That is
                // why this step runs on the computation scheduler and not the main thread. Once a
                // token is set it is reused until the accounts change.
                uid = MzAccountUtil.getMZAccountUserId(getActivity());
                if (TextUtils.isEmpty(token)) {
                    token = MzAccountAuthHelper.getTokenSynchronize(getContext(), false);
                    if (!TextUtils.isEmpty(token)) {
                        Bus.get().post(new SyncTokenAction().setToken(token));
                    }
                }
                return uid;
            }
        }).subscribeOn(Schedulers.computation()).flatMap(new Function<String, Observable<Wrapper<ListWrapper<CouponStructItem>>>>() {
            @Override
            public Observable<Wrapper<ListWrapper<CouponStructItem>>> apply(@NonNull String uidStr) {
                // couponRequester receives the same token and uid that the list request below
                // uses.
                if (couponRequester != null) {
                    couponRequester.refreshRequset(token, uidStr, appId);
                }
                return Api.gameService().request2CouponListByGameId(appId, "0", 50L, token, uidStr);
            }
        }).map(new Function<Wrapper<ListWrapper<CouponStructItem>>, List<? extends WelfareMultiItem>>() {
            @Override
            public List<? extends WelfareMultiItem> apply(@NonNull Wrapper<ListWrapper<CouponStructItem>> couponData) {
                if (couponData != null && couponData.getValue() != null &&
                        couponData.getValue().getList() != null && couponData.getValue().getList().size() != 0) {
                    // Non-coupon MORE pages discard the result, and a missing or empty list also
                    // ends as an empty list.
                    if (fragmentType !=TYPE_PREVIEW && fragmentType != TYPE_MORE_COUPON){
                      return Collections.emptyList();
                    }
                    // Copied into a new list so the header can be inserted without changing the
                    // response. In preview, subList returns a view over that copy and add(0,
                    // header) inserts through it. Example: 6 coupons give a header with the more
                    // flag plus coupons 0 to 2, 4 items.
                    List<WelfareMultiItem> mutiData = new ArrayList<>(couponData.getValue().getList());
                    if (mutiData.size() == 0) {
                        return Collections.emptyList();
                    }
                    if (fragmentType == TYPE_PREVIEW) {
                        boolean isDisplayMore = mutiData.size() > MOST_CAN_DISPLAY_IN_PREVIEW;
                        if(isDisplayMore) {
                            mutiData = mutiData.subList(0,MOST_CAN_DISPLAY_IN_PREVIEW);
                        }
                        WelfareHeader header = new WelfareHeader(TYPE_MORE_COUPON,context.getResources().getString(R.string.coupon),isDisplayMore);
                        mutiData.add(0,header);
                    }
                    return mutiData;
                } else {
                    return Collections.emptyList();
                }
            }
        }).compose(this.<List<? extends WelfareMultiItem>>bindUntilEvent(FragmentEvent.DESTROY));
    }

    private void getMGCInfo() {
        // A null wrapper sets the adapter's MGC info to null. Errors are swallowed and leave the
        // adapter unchanged, and the subscription is added to the fragment's disposables.
        Disposable disposable = Api.dynamicService().getMGCInfo(getActivity())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<com.meizu.flyme.gamecenter.net.bean.Wrapper<MGCInfo>>() {
                    @Override
                    public void accept(Wrapper<MGCInfo> wrapper) {
                        welfareAdapter.setMGCInfo(wrapper == null ? null : wrapper.getValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {}
                });
        addDisposable(disposable);
    }


    /**
     * Only a result with code 200 and a non-null value fills dataList and sets bMore. Any other
     * response returns the LoadResult as constructed, and requestActivities treats a null or empty
     * dataList as no activities.
     */
    private BaseMoreListFragment.LoadResult<WelfareActivityRankStructItem> parseJson(String result) {
        BaseMoreListFragment.LoadResult<WelfareActivityRankStructItem> loadResult = new BaseMoreListFragment.LoadResult<>();
        ResultModel<List<WelfareActivityRankStructItem>> resultModel =
                JSONUtils.parseResultModel(result, new TypeReference<ResultModel<List<WelfareActivityRankStructItem>>>() { });
        if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null) {
            List<WelfareActivityRankStructItem> dataList = resultModel.getValue();
            if (dataList != null) {
                loadResult.dataList = dataList;
                loadResult.bMore = true;
            } else {
                loadResult.bMore = false;
            }
        }
        return loadResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered in initView with a null handler, so it is called on the main thread, and with
     * updateImmediately false, so registering does not trigger it. Clearing token makes the next
     * requestCoupons fetch a token for the current account before the reload.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        token = null;
        requestData();
    }

    @Override
    public void onDestroy() {
        // Unregisters the account listener added in initView before the adapter releases its
        // resources.
        AccountManager.get(GameCenterApplication.getContext()).removeOnAccountsUpdatedListener(this);
        if (null!=welfareAdapter){
            welfareAdapter.onDestroy();
        }
        super.onDestroy();
    }

    private void onRegisterRxBus() {
        // Each bus subscription is bound to DESTROY and delivered on the main thread. Gift status
        // changes arrive one item at a time and are wrapped in a one-element list for syncGifts,
        // while received-gift events also close the waiting dialog.
        Bus.get().onMainThread(GiftStatusChangedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftStatusChangedEvent>() {
                    @Override
                    public void accept(GiftStatusChangedEvent giftStatusChangedEvent) {
                        // Events can arrive while the fragment is not attached, and they are
                        // dropped then.
                        if (!isAdded()) {
                            return;
                        }
                        if (giftStatusChangedEvent == null ||
                                giftStatusChangedEvent.giftItem == null) {
                            return;
                        }
                        GiftItem giftItem = giftStatusChangedEvent.giftItem;
                        List<GiftItem> giftItems = new ArrayList<>(1);
                        giftItems.add(giftItem);
                        syncGifts(giftItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 啥也不干
                    }
                });

        Bus.get().onMainThread(CouponReceivedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<CouponReceivedEvent>() {
            @Override
            public void accept(@NonNull CouponReceivedEvent event) {
                updateCouponState(event);
            }
        });

        Bus.get().onMainThread(GiftsReceivedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftsReceivedEvent>() {
                    @Override
                    public void accept(GiftsReceivedEvent giftsReceivedEvent) {
                        hideWaitingDialog();
                        syncGifts(giftsReceivedEvent.gifts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Scans the adapter's rows for coupons whose id matches the event item's and copies its
     * collect value into each of them. notifyItemChanged with the "coupon_partial" payload lets
     * the adapter rebind only that part of the row. Returns early for a null item or empty adapter
     * data.
     */
    private void updateCouponState(@NonNull CouponReceivedEvent event) {
        if (event.getItem() == null) {
            return;
        }
        if ((welfareAdapter == null || Checker.isEmpty(welfareAdapter.getData())) ) {
            return;
        }
        for (int i = 0; i < welfareAdapter.getData().size(); i++) {
            if (welfareAdapter.getData().get(i) instanceof CouponStructItem) {
                CouponStructItem item = (CouponStructItem) welfareAdapter.getData().get(i);
                if (item.id == event.getItem().id) {
                    item.collect = event.getItem().collect;
                    welfareAdapter.notifyItemChanged(i, "coupon_partial");
                }
            }
        }
    }

    private void initRequester() {
        // The requester's Rx work is bound to DESTROY. When it needs a login, it calls doLogin,
        // which runs mzAuth.checkAuth, and coming back from the login screen triggers
        // refreshState. On first creation, token is still null and uid empty when refreshRequset
        // runs below; requestCoupons refreshes the requester again once both are known.
        couponRequester = new CouponRequester(bindUntilEvent(FragmentEvent.DESTROY), new CouponRequester.LoginHelper() {
            @Override
            public void doLogin(final CouponRequester requester) {
                mzAuth.checkAuth(new AuthListener() {
                    @Override
                    public void onSuccess(String accessToken, boolean isPassLogin) {
                        // Only a login-page result stores the token and marks the item clicked
                        // before login, so that the adapter repeats that click.
                        if (isPassLogin) {
                            token = accessToken;
                            if (!TextUtils.isEmpty(accessToken)) {
                                Bus.get().post(new SyncTokenAction().setToken(accessToken));
                            }
                            welfareAdapter.setNeedAutoClickPos(requester.getClickedItemPosBeforeLogin());
                            welfareAdapter.notifyItemChanged(requester.getClickedItemPosBeforeLogin());
                        }
                    }

                    @Override
                    public void onError(int errCode) {

                    }
                }, new OnBackFromAuthListener() {
                    @Override
                    public void onBackFromLogin(int requestCode, int resultCode, Intent data) {
                        refreshState();
                    }
                }, false);
            }
        });
        couponRequester.refreshRequset(token, uid, appId);
    }

    private void refreshState() {
        // Reruns only the coupon request, syncing collect states into the rows the adapter already
        // holds without adding items, and asks MyGiftManager to reload gifts. Errors from the
        // coupon request are ignored.
        requestCoupons().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<? extends WelfareMultiItem>>() {
            @Override
            public void accept(@NonNull List<? extends WelfareMultiItem> items) {
                syncCoupons(items);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
            }
        });
        fetchGiftStates();
    }

    private void syncGifts(List<GiftItem> giftItems) {
        // Only preview and gift MORE pages hold gift rows. For each incoming item, every adapter
        // row is scanned, and a Gift with the same id takes its wash times, wash switch,
        // completion status and code plus the current source page. The adapter is notified once at
        // the end, so a batch causes one refresh.
        if (fragmentType !=TYPE_PREVIEW && fragmentType != TYPE_MORE_GIFT) {
         return;
        }
        if (Checker.isEmpty(welfareAdapter.getData())) {
            return;
        }
        if (giftItems == null) {
            return;
        }
        for (GiftItem item : giftItems) {
            for (int i = 0; i < welfareAdapter.getData().size(); i++) {
                WelfareMultiItem child = welfareAdapter.getData().get(i);
                if (child instanceof Gift) {
                    Gift giftItem = (Gift) child;
                    if (giftItem.getId() == item.id) {
                        giftItem.setWash_times(item.wash_times);
                        giftItem.setWash_switch(item.wash_switch);
                        giftItem.setComplete_status(item.complete_status);
                        giftItem.setCode(item.code);
                        giftItem.setSource_page(mSourcePage);
                        if (item.wash_times > giftItem.getWash_times()) {
                            giftItem.setWash_times(item.wash_times);
                        }
                    }
                    // This INSTALL check runs for every Gift row, matched or not, and repeats once
                    // per incoming item, so the same flag can be posted several times in one call.
                    if (giftItem.getEvents() != null) {
                        for (CouponEventsInfo couponEventsInfo : giftItem.getEvents()) {
                            if ("INSTALL".equals(couponEventsInfo.key)
                                    && TextUtils.isEmpty(token) && !giftItem.isWash_switch() && giftItem.getRemnant_code() > 0) {
                                Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantGift(true));
                                break;
                            }
                        }
                    }
                }
            }
        }
        welfareAdapter.notifyData();
    }

    private void syncCoupons(List<? extends WelfareMultiItem> items) {
        // For each coupon already collected (collect 1), matching adapter rows are updated through
        // updateCouponState, which does nothing while the adapter data is empty. For a coupon
        // whose isGreped() is false, an INSTALL event posts the auto-grant coupon flag once for
        // that coupon while no token is held.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CouponStructItem) {
                CouponStructItem item = (CouponStructItem) items.get(i);
                if (item.collect == 1) {
                    updateCouponState(new CouponReceivedEvent().setItem(item));
                }
                if (item.events != null && item.events.size() > 0 && !item.isGreped()) {
                    for (CouponEventsInfo couponEventsInfo : item.events) {
                        if ("INSTALL".equals(couponEventsInfo.key) && TextUtils.isEmpty(token)) {
                            Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantCoupon(true));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickAty(WelfareActivityRankStructItem item) {
        // Opens the activity in GameEventWebviewFragment. A non-zero aid passes url and the
        // content subject, which is null when content is null. Otherwise, articleViewUrl and
        // subject are passed only when non-empty, so the arguments may lack a url, and the source
        // page is set for every click.
        Fragment fragment = new GameEventWebviewFragment();
        Bundle args = new Bundle();
        if (item.aid != 0) {
            args.putString("url", item.url);
            args.putString("title_name", item.content != null ? item.content.getSubject() : null);
        } else {
            if (!TextUtils.isEmpty(item.articleViewUrl)) {
                args.putString("url", item.articleViewUrl);
            }
            if (!TextUtils.isEmpty(item.subject)) {
                args.putString("title_name", item.subject);
            }
        }
        args.putString("source_page", "Page_welfare_activity");
        fragment.setArguments(args);
        BaseFragment.startFragment(getActivity(), fragment);
    }

    /**
     * Adds a top offset of space pixels only to the row at adapter position 0 and sets no other
     * offsets.
     */
    private class DetailsWelfareItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public DetailsWelfareItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

}
