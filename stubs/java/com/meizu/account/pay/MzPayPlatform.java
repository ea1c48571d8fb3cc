// Stand-in for the platform pay service (com.meizu.account.pay.MzPayPlatform): billing always answers unpaid.
package com.meizu.account.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MzPayPlatform {
    /** The platform's result code for a payment that did not go through. */
    static final int PAY_ERROR_SERVICE_NOT_AVAILABLE = 100;
    static final String UNPAID = "Not paid";

    /** Package of the platform pay app; the device has it only where a test or the start installs it. */
    public static final String PAY_APP_PACKAGE = "com.meizu.account.pay";

    /**
     * Coupon pay is the platform's only on a device with its pay app (it then answers unpaid); without it
     * the pay SDK opens its own H5 pay page.
     */
    public static boolean isCouponPayEnable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PAY_APP_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static IPayController flymePay(Activity activity, final String orderInfo, final FlymePayListener listener) {
        return answerUnpaid(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(PAY_ERROR_SERVICE_NOT_AVAILABLE, null, UNPAID);
            }
        });
    }

    public static IPayController flymePayPreSelectCoupon(Activity activity, String orderInfo, String selectedCoupon, FlymePayListener listener) {
        return flymePay(activity, orderInfo, listener);
    }

    /** Posts the unpaid answer to the main thread; releasing the controller first withdraws it. */
    static IPayController answerUnpaid(final Runnable answer) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(answer);
        return new IPayController() {
            @Override
            public void releasePay() {
                handler.removeCallbacks(answer);
            }
        };
    }
}
