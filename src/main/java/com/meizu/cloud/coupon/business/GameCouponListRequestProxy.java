/*
 * Loads pages of game coupons from the game service and reports them to one of two view callbacks:
 * loadData drives the first-page view and loadMoreData the paging view. Both run the same request
 * on an IO thread, deliver on the main thread and stop with the activity's destroy event, so the
 * activity must be a BaseActivity. Each call shows the loading UI first and hides it before
 * reporting either a result or an error.
 */
package com.meizu.cloud.coupon.business;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.coupon.item.CouponRequestParam;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.ListWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameCouponListRequestProxy implements RequestProxy<CouponRequestParam> {

    @NonNull
    protected FragmentActivity activity;
    @NonNull
    private OnLoadDataView<CouponStructItem> onLoadDataView;
    @NonNull
    private OnLoadMoreDataView<CouponStructItem> onLoadMoreDataView;

    public GameCouponListRequestProxy(@NonNull FragmentActivity activity,
                                      @NonNull OnLoadDataView<CouponStructItem> onLoadDataView,
                                      @NonNull OnLoadMoreDataView<CouponStructItem> onLoadMoreDataView) {
        this.activity = activity;
        this.onLoadDataView = onLoadDataView;
        this.onLoadMoreDataView = onLoadMoreDataView;
    }


    /**
     * A missing value, a null list and an empty list are all shown as an error, the same as a
     * failed request. Items are flagged for a bottom margin before display.
     */
    @Override
    public void loadData(CouponRequestParam couponRequestParam) {
        onLoadDataView.showLoadingUi();
        // Paging and the game id come entirely from the param; the same endpoint serves the first
        // and later pages.
        Api.gameService()
                .request2CouponListByGameId(couponRequestParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) activity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<ListWrapper<CouponStructItem>>>() {
                               @Override
                               public void accept(Wrapper<ListWrapper<CouponStructItem>> listWrapperWrapper) {
                                   // Hidden before branching, so neither outcome leaves the
                                   // loading UI on screen.
                                   onLoadDataView.hideLoadingUi();
                                   if (listWrapperWrapper.getValue() != null
                                           && listWrapperWrapper.getValue().getList() != null
                                           && listWrapperWrapper.getValue().getList().size() > 0) {
                                       // isMore is passed on as hasNextPage so the view can decide
                                       // whether to offer another page.
                                       onLoadDataView.showResponseUi(addBottomMarginIdentifier(listWrapperWrapper.getValue().getList()),
                                               listWrapperWrapper.getValue().isMore());
                                   } else {
                                       onLoadDataView.showErrorUi();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                onLoadDataView.hideLoadingUi();
                                onLoadDataView.showErrorUi();
                            }
                        });
    }

    /**
     * Unlike loadData, the items are passed on without the bottom-margin flag. An empty page still
     * counts as an error here.
     */
    @Override
    public void loadMoreData(CouponRequestParam couponRequestParam) {
        onLoadMoreDataView.showLoadingUi();
        Api.gameService()
                .request2CouponListByGameId(couponRequestParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) activity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<ListWrapper<CouponStructItem>>>() {
                               @Override
                               public void accept(Wrapper<ListWrapper<CouponStructItem>> listWrapperWrapper) {
                                   onLoadMoreDataView.hideLoadingUi();
                                   if (listWrapperWrapper.getValue() != null && listWrapperWrapper.getValue().getList() != null
                                           && listWrapperWrapper.getValue().getList().size() > 0) {
                                       // Reported through the paging view's showResponseUi.
                                       onLoadMoreDataView.showResponseUi(listWrapperWrapper.getValue().getList(), listWrapperWrapper.getValue().isMore());
                                   } else {
                                       onLoadMoreDataView.showErrorUi();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                onLoadMoreDataView.hideLoadingUi();
                                onLoadMoreDataView.showErrorUi();
                            }
                        });
    }

    /**
     * Sets bottomMargin on each given item, so the caller's objects change too. It returns a new
     * list holding the same objects in order: three items in give a new three-item list whose
     * items are all flagged, and an empty list gives an empty list.
     */
    public @NonNull
    List<CouponStructItem> addBottomMarginIdentifier(@NonNull List<CouponStructItem> couponStructItemList) {
        List<CouponStructItem> couponStructItems = new ArrayList<>();
        for (int i = 0; i < couponStructItemList.size(); i++) {
            couponStructItemList.get(i).bottomMargin = true;
            couponStructItems.add(couponStructItemList.get(i));
        }

        return couponStructItems;
    }

}
