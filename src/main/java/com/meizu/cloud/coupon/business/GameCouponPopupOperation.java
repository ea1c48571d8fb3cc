/*
 * Handles the collect action of a coupon popup. It makes sure an account token is available,
 * records a coupon_obtain statistics event, then calls the collect service and turns the server
 * code into a dialog or a received-state button. On success it marks the separately set data item
 * as collected and posts a CouponReceivedEvent, which CouponRecyclerViewDecorator uses to update
 * matching list rows. The token is cached after the first successful auth, so later taps skip the
 * login check, and the activity must be both a FragmentActivity and a BaseActivity.
 */
package com.meizu.cloud.coupon.business;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.event.CouponReceivedEvent;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.popup.AbsPopupOperation;
import com.meizu.cloud.app.utils.popup.PopupOperation;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class GameCouponPopupOperation extends AbsPopupOperation<CouponStructItem> {

    /**
     * Null until the first successful auth, then kept for the life of this object.
     */
    private String accessToken;
    private MzAuth mzAuth;
    @NonNull
    private CouponPopupView couponPopupView;

    /**
     * Set through setData and used only when posting the received event; it can differ from the
     * item passed to handleTask.
     */
    @Nullable
    private CouponStructItem data;

    /**
     * activity is the inherited field that the helpers below use.
     */
    public GameCouponPopupOperation(@NonNull Activity activity, @NonNull CouponPopupView couponPopupView) {
        this.activity = activity;
        this.couponPopupView = couponPopupView;
        mzAuth = new MzAuth((FragmentActivity)activity);
    }

    @Override
    public void closeTask() {
        couponPopupView.showCloseTaskUi();
    }

    @Override
    synchronized public void handleTask(@NonNull final CouponStructItem itemData) {
        couponPopupView.showWaitingDialog();
        if (TextUtils.isEmpty(accessToken)) {
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String token, boolean isPassLogin) {
                    accessToken = token;
                    // The statistics event is recorded when the attempt starts, before the server
                    // answers.
                    handleObtainCoupon(itemData, "Page_coupon_pop_detail");
                    collectCoupon(token, itemData.id, itemData.aid, MzAccountUtil.getMZAccountUserId(activity));
                }

                @Override
                public void onError(int i) {
                    couponPopupView.hideWaitingDialog();
                }
            });
        } else {
            handleObtainCoupon(itemData, "Page_coupon_pop_detail");
            collectCoupon(accessToken, itemData.id, itemData.aid, MzAccountUtil.getMZAccountUserId(activity));
        }
    }

    /**
     * Welfare-detail coupons use a map with the account id, pos_ver and the inherited fromApp.
     * Other coupons use the general obtain map with the inherited tab name and two zero arguments.
     */
    private void handleObtainCoupon(CouponStructItem couponStructItem, @NonNull String pageName){
        Map extra;
        // 福利详情页游戏券，额外填入参数(aid, fromApp, pos_ver)
        if(couponStructItem.isFromWelfare) {
            extra = StatisticsUtil.buildWelfareDetailCouponObtainMap(couponStructItem, couponStructItem.aid + "",
                    couponStructItem.appName, pageName, MzAccountUtil.getMZAccountUserId(activity.getApplicationContext()), couponStructItem.pos_ver, getFromApp());
        }else {
            extra = StatisticsUtil.buildCouponObtainMap(couponStructItem, couponStructItem.appName, pageName, getTabName(), 0, 0);
        }
        // coupon_status is removed from whichever map was built before the event is sent.
        if (extra != null){
            extra.remove("coupon_status");
        }
        StatisticsManager.instance()
                .onEventOnlyForUXIP(
                        "coupon_obtain",
                        pageName,
                        extra);
    }

    /**
     * The service call runs on an IO thread, answers on the main thread and stops when the
     * activity is destroyed.
     */
    private void collectCoupon(String accessToken, long id, long aid, String userId) {
        Api.gameService().collectCoupon(accessToken, id, aid, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity)activity).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<Object>>() {
                    @Override
                    public void accept(Wrapper<Object> objectWrapper) {
                        couponPopupView.hideWaitingDialog();
                        // 200 is the only success; a few specific codes get their own dialogs.
                        if (objectWrapper.getCode() == 200){
                            postButtonChangedEvent();
                            couponPopupView.changeButtonReceived();
                        }else if (objectWrapper.getCode() == 123143){
                            couponPopupView.showDrawOutErrorDialog();
                        }else if (objectWrapper.getCode() == 123146){
                            couponPopupView.showHasReceivedDialog();
                        }else if (objectWrapper.getCode() == 123140
                                || objectWrapper.getCode() == 123141
                                || objectWrapper.getCode() == 123142
                                || objectWrapper.getCode() == 123144
                                || objectWrapper.getCode() == 123145
                                || objectWrapper.getCode() == 123147){
                            couponPopupView.showServerErrorDialog(objectWrapper.getMessage());
                        }else {
                            // Any other code shows the server message when present and the default
                            // error text otherwise.
                            if (!TextUtils.isEmpty(objectWrapper.getMessage())){
                                couponPopupView.showServerErrorDialog(objectWrapper.getMessage());
                            }else {
                                couponPopupView.showServerErrorDialog();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        couponPopupView.hideWaitingDialog();
                        couponPopupView.showServerErrorDialog();
                    }
                });
    }

    public void setCouponPopupView(CouponPopupView couponPopupView) {
        this.couponPopupView = couponPopupView;
    }

    public void setData(@NonNull CouponStructItem data) {
        this.data = data;
    }

    /**
     * If setData was never called, the event carries a null item, which the decorator's subscriber
     * ignores.
     */
    private void postButtonChangedEvent(){
        if (data != null) {
            data.collect = 1;
        }
        Bus.get().post(new CouponReceivedEvent().setItem(data));
    }

    public interface CouponPopupView<C extends AbstractStrcutItem> extends PopupOperation.PopupView<CouponStructItem> {

        void showWaitingDialog();

        void hideWaitingDialog();

        void showDrawOutErrorDialog();

        void showHasReceivedDialog();

        void showServerErrorDialog();

        void showServerErrorDialog(String hintMsg);

        @Override
        void showCloseTaskUi();

        @Deprecated
        void showHandleTaskUi(@NonNull CouponStructItem itemData);

        @Deprecated
        static void forwardShowHandleTaskUi(GameCouponPopupOperation.CouponPopupView view, Object data) {
            view.showHandleTaskUi((CouponStructItem) data);
        }

        /**
         * Called after a 200 response, once the received event has been posted.
         */
        void changeButtonReceived();
    }

}
