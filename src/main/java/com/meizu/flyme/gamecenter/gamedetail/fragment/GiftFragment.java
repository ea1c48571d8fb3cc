/*
 * Shows one app's gift packs in a list and marks the ones the signed-in user has already claimed.
 * createView reads the gift list and app data from the arguments and registers for loaded-gift
 * callbacks. initView builds the adapter and calls fetchAllGifts. That method either renders at
 * once or asks MyGiftManager to load the claimed list and waits. Each later route (the manager
 * callback, a GiftsReceivedEvent, a GiftStatusChangedEvent) passes claimed items to onGiftsReady,
 * which stamps matching gifts and re-sends the whole list to the adapter.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.GiftAdapter;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements MyGiftManager.LoadedGiftCallback {
    private RecyclerView detailsGiftRv;
    private GiftAdapter detailsGiftAdapter;
    private Context context;
    /**
     * Gift list taken from the arguments; onGiftsReady changes its entries in place, so claimed
     * state builds up across calls instead of being reset.
     */
    private Gifts gifts;
    private String giftId;
    private int appId;
    private String appBackgroundImageUrl;
    private String appNmae;
    private UxipPageSourceInfo sourceInfo;

    /**
     * Arguments are attached only when non-null; createView then skips reading any app or gift
     * data.
     */
    public static GiftFragment newInstance(Bundle args) {

        GiftFragment fragment = new GiftFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNavigationBarGray(false);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Subscribes here, before any view exists; both subscriptions end at the DESTROY event
        // through bindUntilEvent.
        onRegisterRxBus();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Paired with the removal in onDestroy, so the manager holds this fragment only while it
        // is alive.
        MyGiftManager.getInstance(context).addLoadedGiftCallback(this);
        Bundle data = getArguments();
        if(data!= null){
             gifts = data.getParcelable("app.details.gift");
             appId = data.getInt("app.id");
             giftId = data.getString("app.gift.id");
             appNmae = data.getString("app.name");
             appBackgroundImageUrl = data.getString("app.background","");
             // This source page value is later stamped onto each claimed gift and passed to the
             // adapter with every list update.
             mSourcePage = data.getString("source_page", "");
            sourceInfo = data.getParcelable("uxip_page_source_info");
        }
        return inflater.inflate(R.layout.fragment_gift, container, false);

    }

    @Override
    protected void initView(View view) {
        detailsGiftRv = (RecyclerView) view.findViewById(R.id.details_gift_rv);
        // The adapter receives the numeric source page id (0 when absent) and this fragment, along
        // with the app fields read in createView.
        detailsGiftAdapter = new GiftAdapter(context ,getArguments().getInt("source_page_id",0), this);
        detailsGiftAdapter.setGiftId(giftId);
        detailsGiftAdapter.setAppId(appId);
        detailsGiftAdapter.setAppName(appNmae);
        detailsGiftAdapter.setSourceInfo(sourceInfo);
        Bundle bundle = getArguments();
        if(bundle != null){
            String fromApp = bundle.getString("from_app");
            if(!TextUtils.isEmpty(fromApp))
                detailsGiftAdapter.setFromApp(fromApp);
        }
        detailsGiftAdapter.setAppBackgroundImageUrl(appBackgroundImageUrl);

        detailsGiftRv.setLayoutManager(new LinearLayoutManager(context));
        detailsGiftRv.setAdapter(detailsGiftAdapter);
        // Runs last because onGiftsReady writes into the adapter, which must already be attached
        // to the RecyclerView.
        fetchAllGifts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyGiftManager.getInstance(context).removeLoadedGiftCallback(this);
        if (detailsGiftAdapter != null) {
            detailsGiftAdapter.onDestroy();
        }
    }

    /**
     * The package name is not used; passing null re-renders the list without applying any claimed
     * items.
     */
    @Override
    public void onLoadedGift(String pkgName) {
        onGiftsReady(null);
    }

    private void onGiftsReady(List<GiftItem> giftItems) {
        // With a null or empty gift list nothing is rendered, so the adapter is never touched.
        if (gifts != null && gifts.getGift_list() != null && gifts.getGift_list().size() >= 1) {

            if (giftItems != null) {
                for (GiftItem g : giftItems) {
                    for (Gift gift : gifts.getGift_list()) {
                        // Example: a claimed item with id 42 and code "A1" marks gift 42 as taken
                        // (status 1) and copies "A1" into it, while gift 43 keeps whatever state
                        // it had.
                        if (gift.getId() == g.id) {
                            gift.setTake_satus(1);
                            gift.setCode(g.code);
                            gift.setSource_page(mSourcePage);
                        }
                    }
                }
            }
            // The full list is sent each time, including gifts marked by earlier calls.
            detailsGiftAdapter.addItems(gifts.getGift_list(),"Page_detail",mSourcePage);

        }

    }


    // 获取全部礼包数据
    private void fetchAllGifts() {

        List<GiftItem> giftItems = MyGiftManager.getInstance(getContext()).getMyGiftsOnlyLogin();

        // Only an empty list triggers a load, and the result comes back via onLoadedGift or an
        // event; a null list falls through and renders gifts without claimed marks.
        if (giftItems != null && giftItems.size() < 1) {
            MyGiftManager.getInstance(getContext()).loadMyList();
            return;
        }

        onGiftsReady(giftItems);
    }

    /**
     * 注册RxBus
     */
    private void onRegisterRxBus() {
        // 查询完单个或者多个礼包后的通知
        Bus.get().onMainThread(GiftsReceivedEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftsReceivedEvent>() {
                    @Override
                    public void accept(GiftsReceivedEvent giftsReceivedEvent) {
                        // Events arriving while the fragment is detached are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        List<GiftItem> gifts = giftsReceivedEvent.gifts;
                        onGiftsReady(gifts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        // 单个礼包领取后的通知
        Bus.get().onMainThread(GiftStatusChangedEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftStatusChangedEvent>() {
                    @Override
                    public void accept(GiftStatusChangedEvent giftStatusChangedEvent) {
                        if (isAdded()
                                && giftStatusChangedEvent != null
                                && giftStatusChangedEvent.giftItem != null) {
                            GiftItem gift = giftStatusChangedEvent.giftItem;
                            // The single changed gift is wrapped in a one-element list so it
                            // follows the same matching path as a bulk result.
                            List<GiftItem> gifts = new ArrayList<>(1);
                            gifts.add(gift);
                            onGiftsReady(gifts);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

}
