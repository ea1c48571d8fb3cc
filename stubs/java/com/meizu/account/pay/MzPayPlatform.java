// Stand-in for the platform pay service (com.meizu.account.pay.MzPayPlatform): billing always answers unpaid.
package com.meizu.account.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MzPayPlatform {
    /** Result code of the platform when its pay service can't be had. */
    static final int PAY_ERROR_SERVICE_NOT_AVAILABLE = 100;
    static final String UNPAID = "platform pay is not available: unpaid";

    /** The device has no platform coupon pay. */
    public static boolean isCouponPayEnable(Context context) {
        return false;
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
