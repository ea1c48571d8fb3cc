/*
 * Holds a JSBridge method name with its JSON arguments and returns those arguments as a string.
 */
package com.meizu.compaign.hybrid.method;

import com.google.gson.JsonObject;

/**
 * JSBridge调用方式，主要用来保存是哪一个方法，需要的是哪一种json类型参数。
 */
public class InvokeMethodInfo {
    private JsonObject mParams;
    private String mMethodName;

    public InvokeMethodInfo(String method, JsonObject params) {
        this.mMethodName = method;
        this.mParams = params;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getStrParams() {
        return parseJsonToStr();
    }

    private String parseJsonToStr() {
        // A null params object gives an empty string rather than "null".
        return mParams != null ? mParams.toString() : "";
    }

}
