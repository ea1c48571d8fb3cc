// Stand-in for the platform pay service's coupon-pay result callback (com.meizu.account.pay.FlymePayListener).
package com.meizu.account.pay;

public interface FlymePayListener {
    void onPayResult(int code, String payData, String message);
}
