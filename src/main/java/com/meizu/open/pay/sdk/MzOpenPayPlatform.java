/*
 * Static entry points for the payment modes: platform coin, out-of-platform, coupon, partner, and
 * the auto-pay permission request. Each method first logs the SDK version. It then chooses between
 * two paths. If the hybrid page debug flag is on or coupon pay is not enabled, it goes through
 * OpenPaySDK's hybrid page and returns a controller that does nothing. Otherwise it returns the
 * controller from MzPayPlatform or PayPlatformImpl. The uid is passed on as the access token only
 * on the hybrid path, because the delegate calls do not take it.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.util.Log;

import com.meizu.account.pay.ExtPayListener;
import com.meizu.account.pay.FlymePayListener;
import com.meizu.account.pay.IPayController;
import com.meizu.account.pay.MzPayPlatform;
import com.meizu.account.pay.OutTradeOrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.account.pay.PayPlatformImpl;
import com.meizu.open.pay.hybrid.PageConstants;

/**
 *
 * 平台支付接口
 *
 */

public class MzOpenPayPlatform {

    private final static String TAG = "MzOpenPayPlatform";

    /**
     * 平台币支付
     *
     * @param orderInfo 订单信息
     * @param uid 访问令牌
     * @param listener 支付结果回调监听
     */

    @Deprecated
    public static IPayController openPlatformPay(Activity activity, OutTradeOrderInfo orderInfo, String uid,PayListener listener) {
        logPaySdkVersion();
        // The fallback condition is the same in all five payment methods. The EmptyController
        // returned here has nothing to release, because the hybrid page is not tied to a
        // controller the caller holds.
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            OpenPaySDK.pay(activity, orderInfo,uid, listener);
            return new EmptyController();
        }

        return PayPlatformImpl.pay(activity,orderInfo,listener);
    }


    /**
     * 平台外支付接口
     * @param uid 访问令牌
     */
    @Deprecated
    public static IPayController openPay(Activity activity, OutTradeOrderInfo orderInfo, String uid,PayListener listener){
        logPaySdkVersion();
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            OpenPaySDK.pay(activity, orderInfo,uid, listener);
            return new EmptyController();
        }
        return PayPlatformImpl.pay(activity,orderInfo,listener);
    }

    /**
     * 平台外支付flyme票券接口
     * @param orderInfo 外部支付订单信息
     * @param uid 访问令牌
     */
    public static IPayController flymePay(Activity activity, String orderInfo, String uid, FlymePayListener listener){
        logPaySdkVersion();
        // shouldShowCoupon is true and no coupon is preselected, so the page opens with the full
        // coupon list.
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            OpenPaySDK.pay(activity, orderInfo, null, true,uid, listener);
            return new EmptyController();
        }
        return MzPayPlatform.flymePay(activity,orderInfo,listener);
    }

    /**
     *  平台外支付flyme票券预选接口
     * @param orderInfo 外部支付订单信息
     * @param selectedCoupon 选中的票券id,如果不为空，则进入选择页自动选中此票券
     * @param uid 访问令牌
     */
    public static IPayController flymePayPreSelectCoupon(Activity activity, String orderInfo,String selectedCoupon,String uid,FlymePayListener listener){
        logPaySdkVersion();
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            // Passes shouldShowCoupon as false together with the caller's coupon id. This is the
            // only difference from flymePay on this path.
            OpenPaySDK.pay(activity, orderInfo,selectedCoupon, false,uid, listener);
            return new EmptyController();
        }
        return MzPayPlatform.flymePayPreSelectCoupon(activity,orderInfo,selectedCoupon,listener);
    }

    /**
     * 外部合作商平台外支付接口
     * @param orderInfo 外部支付订单信息
     * @param uid 访问令牌
     */
    public static IPayController extOpenPay(Activity activity,String orderInfo,String uid, ExtPayListener listener){
        logPaySdkVersion();
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            OpenPaySDK.extPay(activity,orderInfo,null,true,uid,listener);
            return new EmptyController();
        }
        // The partner delegate takes the same coupon arguments as the hybrid path: null coupon and
        // a visible coupon list here, the caller's coupon and false in extPayPreSelectCoupon.
        return PayPlatformImpl.extPay(activity,orderInfo,null,true,listener);
    }

    /**
     * 外部合作商平台外支付flyme票券预选接口
     * @param orderInfo 外部支付订单信息
     * @param selectedCoupon 选中的票券id,如果不为空，则进入选择页自动选中此票券
     * @param uid 访问令牌
     */
    public static IPayController extPayPreSelectCoupon(Activity activity,String orderInfo,String selectedCoupon, String uid,ExtPayListener listener){
        logPaySdkVersion();
        if (PageConstants.isH5PageDebug(activity)|| !MzPayPlatform.isCouponPayEnable(activity)) {
            OpenPaySDK.extPay(activity, orderInfo,selectedCoupon, false,uid, listener);
            return new EmptyController();
        }
        return PayPlatformImpl.extPay(activity,orderInfo,selectedCoupon,false,listener);
    }



    /**
     * 请求App授权进行开启用户免密支付
     *
     * @param activity 触发该接口的Activity
     * @param uid 访问令牌
     * @param listener 授权结果回调
     */
    public static void requestAutoPayPermission(Activity activity, String orderInfo, String uid,IResultListener listener) {
        logPaySdkVersion();
        // This request has no platform branch; it always goes through OpenPaySDK.requestAction.
        OpenPaySDK.requestAction(activity, orderInfo,uid, listener);
    }

    private static void logPaySdkVersion() {
        Log.i(TAG, "open pay version : 4.0.6");
    }

    /**
     * Returned on the hybrid path so callers always get a non-null IPayController. Its releasePay
     * has nothing to undo.
     */
    private static class EmptyController implements IPayController{
        @Override
        public void releasePay() {
        }
    }

}
