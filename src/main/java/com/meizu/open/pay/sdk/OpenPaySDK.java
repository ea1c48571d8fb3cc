/*
 * Front door to the hybrid payment page. It throttles repeated requests, checks the arguments,
 * then hands off to PayHybridSdk. Each public method calls isRequestTooFast first, then a matching
 * validator, and only calls PayHybridSdk if both pass. All four public methods share one request
 * timestamp, so a pay call followed within a second by an extPay or requestAction call causes the
 * second one to be rejected. Results are passed back to each caller's own listener type.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.account.pay.ExtPayListener;
import com.meizu.account.pay.FlymePayListener;
import com.meizu.account.pay.OutTradeOrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.alipay_sdk_wrapper.AlipayFactory;
import com.meizu.nowpay_sdk_wrapper.NowpayFactory;
import com.meizu.open.pay.R;
import com.meizu.open.pay.sdk.data.OpenPayOrderInfo;
import com.meizu.pay.wxh5_sdk_wrapper.WxH5Factory;

public class OpenPaySDK {
    private final static String TAG = "OpenPaySDK";

    static {
        // Runs once when the class is first loaded, so the Alipay, Nowpay and WeChat H5 channel
        // factories are set up before any payment request is made.
        AlipayFactory.init();
        NowpayFactory.init();
        WxH5Factory.init();
    }

    /**
     * Checks in a fixed order: listener, activity, token, order. The first failure stops the
     * checks. With no listener there is nobody to tell, so it only logs. A missing activity gets a
     * literal message, because string resources need a Context. A missing order is reported with
     * null as the order argument.
     */
    private static boolean validateParams(Activity activity, OutTradeOrderInfo tradeInfo, String accessToken, PayListener listener) {
        if (listener == null) {
            Log.e(TAG, "PayListener cant be null !!!");
            return false;
        }
        if (activity == null) {
            Log.e(TAG, "Activity cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, tradeInfo, "请求参数错误");
            return false;
        }
        if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "Token cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, tradeInfo,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }

        if (tradeInfo == null) {
            Log.e(TAG, "OrderInfo cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, null,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }
        return true;
    }

    /**
     * Same check order as validateParams, but the order is a string. An empty string fails the
     * same way null does.
     */
    private static boolean validateExtParams(Activity activity, String orderInfo, String accessToken, ExtPayListener listener) {
        if (listener == null) {
            Log.e(TAG, "ExtPayListener cant be null !!!");
            return false;
        }
        if (activity == null) {
            Log.e(TAG, "Activity cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo, "请求参数错误");
            return false;
        }
        if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "Token cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }

        if (TextUtils.isEmpty(orderInfo)) {
            Log.e(TAG, "OrderInfo cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, null,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }
        return true;
    }

    private static boolean validateFlymeParams(Activity activity, String orderInfo, String accessToken, FlymePayListener listener) {
        if (listener == null) {
            Log.e(TAG, "ExtPayListener cant be null !!!");
            return false;
        }
        if (activity == null) {
            Log.e(TAG, "Activity cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo, "请求参数错误");
            return false;
        }
        if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "Token cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }

        if (TextUtils.isEmpty(orderInfo)) {
            Log.e(TAG, "OrderInfo cant be null !!!");
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, null,
                                 activity.getString(R.string.orderInfoIncomplete));
            return false;
        }
        return true;
    }

    /**
     * Reports every failure with the same literal message through IResultListener.onResult, which
     * carries no order argument.
     */
    private static boolean validateActionParams(Activity activity, String orderInfo, String accessToken, IResultListener listener) {
        if (listener == null) {
            Log.e(TAG, "Listener cant be null !!!");
            return false;
        }
        if (activity == null) {
            Log.e(TAG, "Activity cant be null !!!");
            listener.onResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, "请求参数错误");
            return false;
        }
        if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "Token cant be null !!!");
            listener.onResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, "请求参数错误");
            return false;
        }

        if (TextUtils.isEmpty(orderInfo)) {
            Log.e(TAG, "OrderInfo cant be null !!!");
            listener.onResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, "请求参数错误");
            return false;
        }
        return true;
    }

    public static void pay(Activity activity, final OutTradeOrderInfo tradeInfo, String accessToken, final PayListener listener) {

        if (isRequestTooFast()) {
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, tradeInfo,
                                 activity.getString(R.string.request_too_fast));
            return;
        }

        // The trade info is turned into a parameter string, with no coupon selected and the coupon
        // list shown. The result is mapped back to the caller's original tradeInfo object, and the
        // order string resultOrderInfo is dropped.
        if (validateParams(activity, tradeInfo, accessToken, listener)) {
            // The trade info is flattened to a param string with no coupon and the coupon list
            // shown. The result maps back to the caller's original tradeInfo object, and the order
            // string resultOrderInfo is dropped.
            PayHybridSdk.pay(activity, OpenPayOrderInfo.toParamStr(tradeInfo), null, true, accessToken, activity.getPackageName(),
                             new PayHybridResultListener() {
                                 @Override
                                 public void onPayResult(int code, String resultOrderInfo, String resultMsg) {
                                     listener.onPayResult(code, tradeInfo, resultMsg);
                                 }
                             });

        }
    }

    public static void pay(final Activity activity, final String orderInfo, final String selectedCoupon, final boolean shouldShowCoupon,
    String accessToken, final FlymePayListener listener) {

        if (isRequestTooFast()) {
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo,
                                 activity.getString(R.string.request_too_fast));
            return;
        }

        // The order string and coupon settings are passed through unchanged, and the order string
        // the page returns is passed back to the listener.
        if (validateFlymeParams(activity, orderInfo, accessToken, listener)) {
            PayHybridSdk.pay(activity, orderInfo, selectedCoupon, shouldShowCoupon, accessToken, activity.getPackageName(),
                             new PayHybridResultListener() {
                                 @Override
                                 public void onPayResult(int code, String resultOrderInfo, String resultMsg) {
                                     listener.onPayResult(code, resultOrderInfo, resultMsg);
                                 }
                             });

        }
    }

    public static void extPay(final Activity activity, final String orderInfo,final String selectedCoupon,final boolean shouldShowCoupon,String accessToken,final ExtPayListener listener){
        if (isRequestTooFast()) {
            listener.onPayResult(PayHybridResultCode.PAY_ERROR_BAD_REQUEST, orderInfo,
                                 activity.getString(R.string.request_too_fast));
            return;
        }

        if (validateExtParams(activity, orderInfo, accessToken, listener)) {
            // Goes through PayHybridSdk.extPay, so the page receives the extra "_sdk_ext" data
            // from ExtPayRequestInfo.
            PayHybridSdk.extPay(activity, orderInfo, selectedCoupon, shouldShowCoupon, accessToken, activity.getPackageName(),
                             new PayHybridResultListener() {
                                 @Override
                                 public void onPayResult(int code, String resultOrderInfo, String resultMsg) {
                                     listener.onPayResult(code, resultOrderInfo, resultMsg);
                                 }
                             });

        }
    }


    public static void requestAction(Activity activity, String orderInfo, String accessToken, final IResultListener listener) {

        if (isRequestTooFast()) {
            // Unlike the payment methods, a throttled authorisation request is reported as
            // PAY_ERROR_CANCEL, not PAY_ERROR_BAD_REQUEST.
            listener.onResult(PayHybridResultCode.PAY_ERROR_CANCEL, activity.getString(R.string.request_too_fast));
            return;
        }

        if (validateActionParams(activity, orderInfo, accessToken, listener)) {
            PayHybridSdk.requestAction(activity, orderInfo, accessToken, activity.getPackageName(), listener);
        }

    }

        /**
         * Time of the last request that passed the throttle. It starts at 0, is static, and is
         * shared by every entry point in this class.
         */
        private static long mLastRequestTime;

    /**
     * 短时间重复请求拦截
     */
    private static boolean isRequestTooFast() {
        // elapsedRealtime is used because it is not affected when the wall clock is changed. The
        // timestamp is updated only when a request is accepted, so rejected calls do not extend
        // the one-second window. For example, if a request is accepted at 5000 ms, a call at 5600
        // is rejected, and a call at 6000 passes because 1000 is not less than 1000. A request
        // that passes here updates the time even if validation then fails.
        long now = SystemClock.elapsedRealtime();
        long delta = now - mLastRequestTime;
        if (Math.abs(delta) < 1000) {
            Log.e(TAG, "request too fast !");
            return true;
        }
        mLastRequestTime = now;
        return false;
    }




}
