/*
 * Shows one app's gifts on the welfare detail page and keeps each gift's claimed state in step
 * with the user's own gifts. createView reads the ids, background URL and source page from the
 * arguments. initView builds the adapter and calls requestGifts, which subscribes the request on
 * the io scheduler and handles the result on the main thread. A non-empty list is sorted, rendered
 * and kept in gifts, and MyGiftManager is asked to load the user's gift list. That manager's
 * onLoadedGift callback, GiftsReceivedEvent and GiftStatusChangedEvent all lead into onGiftsReady,
 * which merges claimed items into gifts and pushes the whole list to the adapter again.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.event.SyncTokenAction;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.GiftAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.FixLinearLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class WelfareDetailGiftFragment extends BaseLoadViewFragment implements OnAccountsUpdateListener,
        MyGiftManager.LoadedGiftCallback {
    /**
     * Read from the "app.id" argument in createView; requestGifts appends it to "", so a null id
     * is sent as the text "null".
     */
    private String appId;
    private String appBackgroundImageUrl;
    /**
     * Last non-empty, sorted gift list from the server; onGiftsReady edits its Gift objects in
     * place, so claimed state carries over to later re-renders until a response with a non-empty
     * list replaces it.
     */
    private Gifts gifts;
    private GiftAdapter detailsGiftAdapter;
    /**
     * Set to the host activity in createView and reused in onDestroy to unregister from
     * MyGiftManager.
     */
    private Context context;
    private String giftId;
    private RecyclerView detailsGiftRv;
    /**
     * Receives a true value each time the fragment becomes visible; as a ReplaySubject it also
     * hands earlier values to subscribers added later.
     */
    private ReplaySubject<Boolean> replaySubject;

    public WelfareDetailGiftFragment() {
        // Created in the constructor rather than with the view, so visibility reported before the
        // view exists is still recorded.
        this.replaySubject = ReplaySubject.create();
    }

    public static WelfareDetailGiftFragment newInstance(Bundle arg) {
        WelfareDetailGiftFragment fragment = new WelfareDetailGiftFragment();
        if (arg != null) {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Bus subscriptions start in onCreate and are bound to DESTROY, so they outlive a single
        // view; each handler checks isAdded before touching the list.
        onRegisterRxBus();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Registered before the first request so the manager's load callback reaches onLoadedGift;
        // removed again in onDestroy.
        MyGiftManager.getInstance(context).addLoadedGiftCallback(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            appId = bundle.getString("app.id");
            giftId = bundle.getString("app.gift.id");
            appBackgroundImageUrl = bundle.getString("app.background", "");
            // mSourcePage is inherited; it is stamped onto claimed gifts and passed to the adapter
            // with every render.
            mSourcePage = bundle.getString("source_page", "");
        }
        return inflater.inflate(R.layout.fragment_gift, container, false);
    }

    @Override
    protected void initView(View contentView) {
        detailsGiftRv = (RecyclerView) contentView.findViewById(R.id.details_gift_rv);
        detailsGiftRv.setLayoutManager(new FixLinearLayoutManager(context));
        // The source page id defaults to 0 when the argument is absent.
        detailsGiftAdapter = new GiftAdapter(context, getArguments().getInt("source_page_id", 0), this);
        detailsGiftAdapter.setGiftId(giftId);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String fromApp = bundle.getString("from_app");
            if (!TextUtils.isEmpty(fromApp)) {
                detailsGiftAdapter.setFromApp(fromApp);
            }
        }
        detailsGiftAdapter.setPageName("Page_welfare_detail");
        detailsGiftAdapter.setAppBackgroundImageUrl(appBackgroundImageUrl);
        detailsGiftRv.setLayoutManager(new LinearLayoutManager(context));
        detailsGiftRv.setAdapter(detailsGiftAdapter);
        detailsGiftRv.setClipChildren(false);
        detailsGiftRv.setClipToPadding(false);
        // Top and bottom padding both use the same dimension; with clipping to padding turned off,
        // rows scroll through the padded area instead of being cut at its edge.
        detailsGiftRv.setPadding(detailsGiftRv.getPaddingLeft(), detailsGiftRv.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.welfare_detail_gift_list_padding_top), detailsGiftRv
                .getPaddingRight(), detailsGiftRv.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.welfare_detail_gift_list_padding_top));
        requestGifts();
        // updateImmediately is false, so registering does not fire onAccountsUpdated for the
        // current account and start a second request; the null handler delivers callbacks on the
        // main thread.
        AccountManager.get(GameCenterApplication.getContext()).addOnAccountsUpdatedListener(this, null, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only true is forwarded, so the subject never holds false.
        if (isVisibleToUser) {
            replaySubject.onNext(isVisibleToUser);
        }
    }

    private void exposureBlocks() {
        // Each true visibility value, replayed ones included, makes the adapter report its cached
        // exposure events; the subscription ends when the fragment detaches.
        replaySubject.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DETACH)).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (detailsGiftAdapter != null) {
                    detailsGiftAdapter.exposureCachedEvent();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.w(throwable);
            }
        });
    }

    /**
     * Fetches the app's gift list; the disposable is added to the fragment and the stream is bound
     * to DETACH, so a response arriving after detach is not delivered.
     */
    public void requestGifts() {
        addDisposable(Api.gameService()
                .request2AppGifts(getContext(), appId + "", "2")
                .subscribeOn(Schedulers.io())
                .compose(this.<Wrapper<Gifts>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe runs on the thread that subscribes, which the later
                        // mainThread subscribeOn fixes, so the progress view is shown on the main
                        // thread while the io subscribeOn still runs the network call.
                        showProgress();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<Gifts>>() {
                    @Override
                    public void accept(Wrapper<Gifts> giftsWrapper) {
                        // Progress and any earlier empty view are cleared before the result is
                        // checked, so an empty gift list leaves no retry view.
                        showEmpty(false);
                        if (giftsWrapper != null && giftsWrapper.getValue() != null && isAdded()) {
                            if (giftsWrapper.getValue().getGift_list() == null || giftsWrapper.getValue()
                                    .getGift_list().size() <= 0) {
                                // An empty or missing list keeps the earlier gifts field and
                                // adapter content unchanged.
                                return;
                            }
                            gifts = giftsWrapper.getValue();
                            if (gifts != null && gifts.getGift_list() != null) {
                                // Sorting happens before rendering, so the adapter and the
                                // in-place updates in onGiftsReady work on the same order.
                                Collections.sort(gifts.getGift_list());
                            }
                            // null means no claimed items to merge; the list is rendered with the
                            // take status the server sent.
                            onGiftsReady(null);

                            // The user's own gifts are loaded only after the app's list is in
                            // place, so their merge in onGiftsReady has gifts to match against.
                            fetchAllGifts();
                            for (Gift gift : gifts.getGift_list()) {
                                if (gift.getEvents() != null && gift.getEvents().size() > 0) {
                                    for (CouponEventsInfo info : gift.getEvents()) {
                                        // Looks for an auto-grant event on a gift whose wash
                                        // switch is off and whose remnant code count is above zero
                                        // while no token is cached; the break leaves only this
                                        // gift's events, so one SyncTokenAction can be posted per
                                        // matching gift.
                                        if (info.isAutoGrant() && TextUtils.isEmpty(MzAccountAuthHelper
                                                .getTokenSynchronize(getContext(), false))
                                                && !gift.isWash_switch() && gift
                                                .getRemnant_code() > 0) {
                                            Bus.get().post(new SyncTokenAction()
                                                    .setHasDownloadAutoGrantGift(true));
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any request error shows the empty view with a retry that calls
                        // requestGifts again.
                        showEmpty(true);
                        if (!isAdded()) {
                            return;
                        }
                    }
                })

        );
    }

    /**
     * Always hides progress and any current empty view; with false it only clears the loading
     * state, with true it adds an empty view whose click reruns requestGifts.
     */
    private void showEmpty(boolean isEmpty) {
        hideProgress();
        //清除原有的emptyView
        hideEmptyView();
        if (isEmpty) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestGifts();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.get(GameCenterApplication.getContext()).removeOnAccountsUpdatedListener(this);
        // Undoes the registrations made in initView and createView; context is the activity stored
        // in createView.
        MyGiftManager.getInstance(context).removeLoadedGiftCallback(this);
        if (detailsGiftAdapter != null) {
            detailsGiftAdapter.onDestroy();
        }
    }

    @Override
    public void onLoadedGift(String key) {
        // The key is not used; the current list is re-rendered without merging, and nothing
        // happens before requestGifts has stored a non-empty list.
        onGiftsReady(null);
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // 切换账号之后重置礼包信息
        requestGifts();
    }

    /**
     * Merges claimed items into gifts: each GiftItem whose id equals a Gift id marks that gift
     * with take status 1, its code, its wash times and this page's source. For example, items 7
     * and 9 against gifts 7, 8 and 9 update gifts 7 and 9 and leave 8 as sent. The full list then
     * goes to the adapter; a null list only re-renders.
     */
    private void onGiftsReady(List<GiftItem> giftItemList) {
        if (gifts != null && gifts.getGift_list() != null && gifts.getGift_list().size() >= 1) {

            if (giftItemList != null) {
                for (final GiftItem giftItem : giftItemList) {

                    for (Gift gift : gifts.getGift_list()) {
                        if (gift.getId() == giftItem.id) {
                            gift.setTake_satus(1);
                            gift.setCode(giftItem.code);
                            gift.setSource_page(mSourcePage);
                            gift.setWash_times(giftItem.wash_times);
                        }
                        // The INSTALL check sits inside the loop over claimed items, so with three
                        // items a matching gift starts three auth checks.
                        if (gift.getEvents() != null) {
                            for (CouponEventsInfo info : gift.getEvents()) {
                                if ("INSTALL".equals(info.key)
                                        && !gift.isWash_switch() && gift.getRemnant_code() > 0) {
                                    // Stops at the first INSTALL event of a gift. A successful
                                    // check posts the sync only when the returned token is empty,
                                    // while an error always posts it.
                                    new MzAuth(this).checkAuth(new AuthListener() {
                                        @Override
                                        public void onSuccess(String accessToken, boolean isPassLogin) {
                                            if (TextUtils.isEmpty(accessToken)) {
                                                Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantGift
                                                        (true));
                                            }
                                        }

                                        @Override
                                        public void onError(int code) {
                                            Bus.get().post(new SyncTokenAction().setHasDownloadAutoGrantGift(true));
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The whole list is handed over each time, also after a single-gift update.
            detailsGiftAdapter.addItems(gifts.getGift_list(), "Page_welfare_detail", mSourcePage);

        }

    }

    private void fetchAllGifts() {
        // Results are not returned here; they reach the fragment through onLoadedGift and the bus
        // events.
        MyGiftManager.getInstance(getContext()).loadMyList();
    }

    private void onRegisterRxBus() {
        // Both streams deliver on the main thread and end at DESTROY; their error consumers
        // swallow the error, which still ends that stream.
        Bus.get().onMainThread(GiftsReceivedEvent.class)
                .compose(this.<GiftsReceivedEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftsReceivedEvent>() {
                    @Override
                    public void accept(GiftsReceivedEvent event) {
                        if (!isAdded()) {
                            return;
                        }
                        // The event's list is passed on as-is, so a null list only re-renders.
                        List<GiftItem> giftItemList = event.gifts;
                        onGiftsReady(giftItemList);

                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });

        Bus.get().onMainThread(GiftStatusChangedEvent.class)
                .compose(this.<GiftStatusChangedEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftStatusChangedEvent>() {
                    @Override
                    public void accept(GiftStatusChangedEvent event) {
                        if (!isAdded()) {
                            return;
                        }
                        if (event != null && event.giftItem != null) {
                            GiftItem giftItem = event.giftItem;
                            // A single changed gift is wrapped in a one-element list so it goes
                            // through the same merge as a full list.
                            List<GiftItem> result = new ArrayList<GiftItem>(1);
                            result.add(giftItem);
                            onGiftsReady(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

}
