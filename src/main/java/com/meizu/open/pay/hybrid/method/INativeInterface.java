package com.meizu.open.pay.hybrid.method;

public interface INativeInterface {
    JsToAndroidBridge getJsToAndroidBridge();
}
