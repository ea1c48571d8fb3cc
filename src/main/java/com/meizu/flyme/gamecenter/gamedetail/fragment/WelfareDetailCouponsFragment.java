/*
 * Lists the coupons of one game and keeps each coupon's claimed state in step through Bus events.
 * onCreate reads the account and app arguments and builds a CouponRequester whose login helper,
 * after a login-page login, stores the new token, refetches and marks the row tapped before login
 * for auto-click. initView sets up the RecyclerView, then starts the exposure subscription, the
 * first fetch with refresh true and the CouponReceivedEvent listener. fetchCoupons resolves uid
 * and token off the main thread and requests up to 50 coupons; refreshAdapter posts events for
 * claimed coupons and replaces rows only on a refresh. Each CouponReceivedEvent copies the collect
 * flag into matching rows with a partial rebind.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.coupon.business.CouponRequester;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.CouponsAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

import timber.log.Timber;

public class WelfareDetailCouponsFragment extends BaseFragment {

    private Context context;
    private LoadDataView newsLdv;
    private RecyclerView couponsRv;
    private CouponsAdapter couponsAdapter;
    private String appId;
    private String appName;
    private String sourcePage;
    /**
     * Starts as "" but becomes null when the argument is missing; fetchCoupons overwrites it from
     * the signed-in account.
     */
    private String uid = "";
    /**
     * Filled from arguments, from a login callback or by a synchronous lookup in fetchCoupons;
     * once non-empty it is not looked up again.
     */
    private String token;
    /**
     * Same replay role as in the rank list: visibility signals sent before exposureBlocks
     * subscribes are not lost.
     */
    private ReplaySubject<Boolean> replaySubject = ReplaySubject.create();
    private CouponRequester couponRequester;
    private MzAuth mzAuth;

    public static WelfareDetailCouponsFragment newInstance(Bundle bundle) {
        WelfareDetailCouponsFragment fragment = new WelfareDetailCouponsFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // MzAuth must exist before initRequester, because the requester's login helper calls
        // mzAuth.checkAuth.
        mzAuth = new MzAuth(this);
        // initBundle runs first because initRequester parses appId with Long.parseLong, which
        // needs numeric text.
        initBundle();
        initRequester();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        context = getActivity();
        // The news layout is reused: news_rv holds the coupon list and news_ldv is only looked up.
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        newsLdv = (LoadDataView) view.findViewById(R.id.news_ldv);
        couponsRv = (RecyclerView) view.findViewById(R.id.news_rv);
        // The adapter shares the same CouponRequester that fetchCoupons refreshes with the current
        // token and uid.
        couponsAdapter = new CouponsAdapter(this, context, appId, appName, sourcePage ,fromApp);
        couponsAdapter.setRequester(couponRequester);
        couponsRv.setLayoutManager(new LinearLayoutManager(context));
        couponsRv.setAdapter(couponsAdapter);
        // Clipping is turned off and the same top padding dimension is applied above and below, so
        // rows can draw into the padding.
        couponsRv.setClipChildren(false);
        couponsRv.setClipToPadding(false);
        couponsRv.setPadding(couponsRv.getPaddingLeft(), couponsRv.getContext().getResources().getDimensionPixelOffset(R.dimen.welfare_detail_gift_list_padding_top),
                couponsRv.getPaddingRight(), couponsRv.getContext().getResources().getDimensionPixelOffset(R.dimen.welfare_detail_gift_list_padding_top));

        // Exposure is subscribed before the first fetch, and the event listener is registered
        // after it.
        exposureBlocks();
        fetchCoupons(appId, true);
        initEventBus();
    }

    private void exposureBlocks() {
        replaySubject.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DETACH))
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean ignored) throws Exception {
                        if (couponsAdapter != null) {
                            couponsAdapter.exposureCachedEvent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Timber.w(throwable);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            replaySubject.onNext(isVisibleToUser);
        }
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            appId = bundle.getString("app.id");
            appName = bundle.getString("app.name");
            sourcePage = bundle.getString("source_page", "");
            // token and uid are null when absent from the arguments.
            token = bundle.getString("account.token");
            uid = bundle.getString("account.uid");
            fromApp = bundle.getString("from_app");
        }
    }

    private void initRequester() {
        // The requester is bound to DESTROY; its LoginHelper is the path by which a coupon tap can
        // trigger a login.
        couponRequester = new CouponRequester(bindUntilEvent(FragmentEvent.DESTROY),
                new CouponRequester.LoginHelper() {
                    @Override
                    public void doLogin(final CouponRequester couponRequester) {
                        mzAuth.checkAuth(new AuthListener() {
                            @Override
                            public void onSuccess(String token, boolean isPassLogin) {
                                // Only a login-page token is acted on. The refetch passes refresh
                                // false, so the list is not replaced, and syncCoupons posts events
                                // that update rows in place. The row clicked before login is then
                                // marked for auto-click and rebound.
                                if (isPassLogin) {
                                    WelfareDetailCouponsFragment.this.token = token;
                                    if (!TextUtils.isEmpty(token)) {
                                        Bus.get().post(new SyncTokenAction().setToken(token));
                                    }
                                    fetchCoupons(appId, false);
                                    couponsAdapter.setNeedAutoClickPos(couponRequester.getClickedItemPosBeforeLogin());
                                    couponsAdapter.notifyItemChanged(couponRequester.getClickedItemPosBeforeLogin());
                                }
                            }

                            // A failed login is ignored: no refetch, and no auto-click is set.
                            @Override
                            public void onError(int errCode) {
                            }
                        }, false);
                    }
                });
        // The first refresh uses the token and uid from the arguments, before fetchCoupons looks
        // up fresh ones.
        couponRequester.refreshRequset(token, uid, Long.parseLong(appId));
    }

    private void fetchCoupons(final String gameId, final boolean refresh) {
        // Observable.just("") is only a trigger; because of subscribeOn the map runs on a
        // computation thread, reading the account uid and, when no token is held, fetching one
        // synchronously and broadcasting it.
        Observable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        uid = MzAccountUtil.getMZAccountUserId(getActivity());
                        if (TextUtils.isEmpty(token)) {
                            token = MzAccountAuthHelper.getTokenSynchronize(getContext(), false);
                            if (!TextUtils.isEmpty(token)) {
                                Bus.get().post(new SyncTokenAction().setToken(token));
                            }
                        }

                        return uid;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<String, Observable<Wrapper<ListWrapper<CouponStructItem>>>>() {
                    @Override
                    public Observable<Wrapper<ListWrapper<CouponStructItem>>> apply(String uidStr) {
                        // A non-numeric gameId returns an empty Observable, so the subscriber is
                        // never called and the list stays as it was. A numeric one first updates
                        // the requester with the fresh token and uid, then requests offset 0 with
                        // size 50.
                        if (FormatUtil.isNumeric(gameId)) {
                            if (couponRequester != null) {
                                couponRequester.refreshRequset(token, uidStr, Long.parseLong(gameId));
                            }
                            return Api.gameService().request2CouponListByGameId(Long.parseLong(gameId), String.valueOf(0), 50L,
                                    token, uidStr);
                        } else {
                            return Observable.empty();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(WelfareDetailCouponsFragment.this.<Wrapper<ListWrapper<CouponStructItem>>>bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<Wrapper<ListWrapper<CouponStructItem>>>() {
                    @Override
                    public void accept(Wrapper<ListWrapper<CouponStructItem>> value) {
                        if (!WelfareDetailCouponsFragment.this.isAdded()) {
                            return;
                        }
                        refreshAdapter(value, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                        Timber.w(throwable);
                    }
                });
    }

    private void refreshAdapter(Wrapper<ListWrapper<CouponStructItem>> value, boolean refresh) {
        // A null or empty list returns early, so an empty response leaves the rows already shown.
        if (value == null || value.getValue() == null ||
                value.getValue().getList() == null || value.getValue().getList().size() == 0) {
            return;
        }

        List<CouponStructItem> list = value.getValue().getList();
        if (list == null) {
            return;
        }

        // syncCoupons runs for both modes, so a login refetch with refresh false still updates
        // rows through the events it posts.
        syncCoupons(list);

        if (refresh) {
            couponsAdapter.refreshItems(list);
        }
    }

    /**
     * 当前应用领取优惠券
     * 当前应用未领取的优惠券中存在“下载”完成后领取的优惠券,并且未登录
     * 需要发送EventBus通知
     */
    private void syncCoupons(List<CouponStructItem> list) {
        // Example: a coupon with collect 1 posts a CouponReceivedEvent, which initEventBus also
        // receives here; a coupon not yet greped with an INSTALL event and no token posts one
        // SyncTokenAction flag, and the break stops at its first INSTALL event.
        for (int i = 0; i < list.size(); i++) {
            CouponStructItem item = list.get(i);
            if (item.collect == 1) {
                postButtonChangedEvent(item);
            }
            if (item.events != null && item.events.size() > 0 && !item.isGreped()) {
                for (CouponEventsInfo infos : item.events) {
                    if ("INSTALL".equals(infos.key)) {
                        if (TextUtils.isEmpty(token)) {
                            Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantCoupon(true));
                        }
                        break;
                    }
                }
            }
        }
    }

    private void postButtonChangedEvent(CouponStructItem item) {
        Bus.get().post(new CouponReceivedEvent().setItem(item));
    }

    /**
     * Listens on the main thread until DESTROY; each event is ignored until the view, adapter and
     * its data exist.
     */
    private void initEventBus() {
        Bus.get().onMainThread(CouponReceivedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<CouponReceivedEvent>() {
                    @Override
                    public void accept(@NonNull CouponReceivedEvent couponReceivedEvent) {
                        if (couponReceivedEvent.getItem() != null && couponsRv != null && couponsAdapter != null
                                && !Checker.isEmpty(couponsAdapter.getData())) {
                            // Every row whose id matches is updated, not only the first, and the
                            // "coupon_partial" payload lets the adapter rebind just the changed
                            // part.
                            for (int i = 0; i < couponsAdapter.getData().size(); i++) {
                                if (couponsAdapter.getData().get(i) instanceof CouponStructItem) {
                                    CouponStructItem item = couponsAdapter.getData().get(i);
                                    if (item.id == couponReceivedEvent.getItem().id) {
                                        item.collect = couponReceivedEvent.getItem().collect;
                                        couponsAdapter.notifyItemChanged(i, "coupon_partial");
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
