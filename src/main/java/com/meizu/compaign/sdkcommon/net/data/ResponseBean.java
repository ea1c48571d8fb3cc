package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class ResponseBean<T> {
    private int code;
    private String message;
    private T value;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }
}
