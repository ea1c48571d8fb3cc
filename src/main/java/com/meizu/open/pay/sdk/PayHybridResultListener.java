package com.meizu.open.pay.sdk;

public interface PayHybridResultListener {
    void onPayResult(int code, String orderInfo, String msg);
}
