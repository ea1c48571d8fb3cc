// Stand-in for the platform pay service's result callback (com.meizu.account.pay.PayListener).
package com.meizu.account.pay;

public interface PayListener {
    void onPayResult(int code, OutTradeOrderInfo orderInfo, String message);
}
