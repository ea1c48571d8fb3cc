package com.meizu.open.pay.platform;

public interface OpenPayListener {
    void onPayResult(int code, String msg);
}
