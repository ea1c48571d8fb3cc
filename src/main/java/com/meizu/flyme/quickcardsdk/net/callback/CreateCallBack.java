package com.meizu.flyme.quickcardsdk.net.callback;

public interface CreateCallBack<T> {
    void onCreated(T t);

    void onFailure(String errorMsg);
}
