package com.meizu.open.pay.sdk;

public interface IResultListener {
    void onResult(int code, String msg);
}
