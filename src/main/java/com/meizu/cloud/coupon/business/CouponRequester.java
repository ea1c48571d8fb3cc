/*
 * Holds the token, user id and app id needed to collect a single coupon and sends that request.
 * When the token or user id is missing, it hands off to a login helper instead. Callers set
 * credentials through refreshRequset or setToken, then call requestGrepCoupon, which reports to a
 * CouponHandlerCallback on the main thread.
 */
package com.meizu.cloud.coupon.business;

import android.text.TextUtils;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CouponRequester {

    private long appId;
    private String uid;
    private String token;
    /**
     * Applied to every collect request so the subscription ends with the owner's lifecycle;
     * CouponRecyclerViewDecorator passes one bound to activity destroy.
     */
    private LifecycleTransformer<Wrapper<Object>> lifecycleTransformer;
    private LoginHelper loginHelper;

    /**
     * Stays -1 until a caller records a position; this class only stores it.
     */
    private int clickedItemPosBeforeLogin = -1;

    public CouponRequester(LifecycleTransformer<Wrapper<Object>> lifecycleTransformer, LoginHelper loginHelper) {
        this.loginHelper = loginHelper;
        this.lifecycleTransformer = lifecycleTransformer;
    }

    public int getClickedItemPosBeforeLogin() {
        return clickedItemPosBeforeLogin;
    }

    public void setClickedItemPosBeforeLogin(int clickedItemPosBeforeLogin) {
        this.clickedItemPosBeforeLogin = clickedItemPosBeforeLogin;
    }

    /**
     * A null item returns with no callback. Otherwise the callback runs once per call, whether the
     * request succeeds, fails, or is replaced by a login prompt.
     */
    public void requestGrepCoupon(CouponStructItem couponStructItem, CouponHandlerCallback callback){
        if (couponStructItem == null){
            return;
        }
        // Token and uid must both be non-empty; appId is sent as stored, which is 0 if
        // refreshRequset was never called.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)){
            Api.gameService().collectCoupon(token, couponStructItem.id, appId, uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleTransformer)
                    .subscribe(new Consumer<Wrapper<Object>>() {
                        @Override
                        public void accept(Wrapper<Object> objectWrapper) {
                            if (callback != null){
                                // Only code 200 counts as success; any other server code is passed
                                // on with its message.
                                if (objectWrapper.getCode() == 200){
                                    callback.onResponseCallback(true, objectWrapper.getCode(), objectWrapper.getMessage(), couponStructItem);
                                }else {
                                    callback.onResponseCallback(false, objectWrapper.getCode(), objectWrapper.getMessage(), couponStructItem);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (callback != null){
                                // Network or parse failures are reported as code 9 with a
                                // localized server-error text.
                                callback.onResponseCallback(false,
                                        9, BaseApplication.getContext().getString(R.string.coupon_obtain_request_server_error), couponStructItem);
                            }
                        }
                    });
        }else {
            if (loginHelper != null){
                // Login is started and a failure with code -1 and an empty message is reported at
                // once, without waiting for login. The caller must retry after the helper
                // refreshes the credentials.
                loginHelper.doLogin(this);
            }
            if (callback != null){
                callback.onResponseCallback(false, -1, "", couponStructItem);
            }
        }
    }

    public interface CouponHandlerCallback{
        void onResponseCallback(boolean isSuccess, long code, String msg, CouponStructItem couponStructItem);
    }

    public interface LoginHelper {
        void doLogin(CouponRequester couponRequester);
    }

    /**
     * Replaces token, uid and appId together.
     */
    public void refreshRequset(String token, String uid, long appId){
        this.token = token;
        this.uid = uid;
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
