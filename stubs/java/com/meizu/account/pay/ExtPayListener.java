// Stand-in for the platform pay service's partner-order result callback (com.meizu.account.pay.ExtPayListener).
package com.meizu.account.pay;

public interface ExtPayListener {
    void onPayResult(int code, String orderInfo, String message);
}
