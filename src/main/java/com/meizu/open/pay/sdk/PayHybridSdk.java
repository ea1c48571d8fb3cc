/*
 * Second layer below OpenPaySDK. It gets the controller for the package, wraps the arguments in a
 * request object, and opens the page. pay uses the coupon-aware request and extPay uses the
 * partner request, each with a call to init followed by a call to pay. requestAction runs on the
 * UI thread and lets only one authorisation action run per package at a time.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;

import com.meizu.pay_hybrid.R;

public class PayHybridSdk {

    public static void pay(Activity activity, String orderInfo, final String selectedCoupon, final boolean shouldShowCoupon,final String accessToken,
    final String pkgName, final PayHybridResultListener listener) {
        // The controller comes from PayControllerBuilder, keyed by package name. init replaces
        // whatever request the controller held before, and it must run before pay.
        PayBaseController controller = PayControllerBuilder.getInstance(pkgName);
        PayRequestInfo requestInfo = BaseFlymePayRequestInfo.instanceFlymePayRequestInfo(orderInfo,accessToken,selectedCoupon,pkgName,shouldShowCoupon,listener);
        controller.init(requestInfo);
        controller.pay(activity);
    }

    public static void extPay(Activity activity, String orderInfo,String selectedCoupon, boolean shouldShowCoupon, final String accessToken, final String pkgName,
            final PayHybridResultListener listener){
        PayBaseController controller = PayControllerBuilder.getInstance(pkgName);
        PayRequestInfo requestInfo = new ExtPayRequestInfo(orderInfo,accessToken,selectedCoupon,pkgName,shouldShowCoupon,listener);
        controller.init(requestInfo);
        controller.pay(activity);
    }

    public static void requestAction(final Activity activity, final String orderInfo, final String accessToken,
    final String pkgName, final IResultListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If an action is already running for this package, it is given a cancel result,
                // the new caller is also told cancel, and no new action starts. That means two
                // listeners each receive PAY_ERROR_CANCEL.
                if (ActionControllerBuilder.hasInstance(pkgName)){
                    ActionControllerBuilder.getInstance(pkgName).returnResult(PayHybridResultCode.PAY_ERROR_CANCEL,activity.getString(R.string.request_too_fast));
                    listener.onResult(PayHybridResultCode.PAY_ERROR_CANCEL,activity.getString(R.string.request_too_fast));
                    return;
                }
                ActionController controller = ActionControllerBuilder.getInstance(pkgName);
                String action = activity.getString(R.string.open_pay_auto_pay_permission_title);
                // The localized permission title is passed to AutoPayRequestInfo as the action.
                controller.doAction(activity, new AutoPayRequestInfo(listener,orderInfo,accessToken,action,pkgName));
            }
        });

    }

}
