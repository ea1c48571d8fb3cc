// Stand-in for the platform pay service's order pay (com.meizu.account.pay.PayPlatformImpl): billing always answers unpaid.
package com.meizu.account.pay;

import android.app.Activity;

public class PayPlatformImpl {

    public static IPayController pay(Activity activity, final OutTradeOrderInfo orderInfo, final PayListener listener) {
        return MzPayPlatform.answerUnpaid(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(MzPayPlatform.PAY_ERROR_SERVICE_NOT_AVAILABLE, orderInfo, MzPayPlatform.UNPAID);
            }
        });
    }

    public static IPayController extPay(Activity activity, final String orderInfo, String selectedCoupon, boolean shouldShowCoupon, final ExtPayListener listener) {
        return MzPayPlatform.answerUnpaid(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(MzPayPlatform.PAY_ERROR_SERVICE_NOT_AVAILABLE, orderInfo, MzPayPlatform.UNPAID);
            }
        });
    }
}
