package com.meizu.cloud.app.core;

/**
 * The bridge of the event (activity) web pages: page script reaches the page's fragment under
 * this name, and the fragment answers it through the scripts built here.
 */
public class EventJavascriptInterface extends JavascriptBridge {

    private static final String JS_IMAGE_UPLOAD_RESPONSE = "javascript:onImageUploadResponse('%s', '%s')";
    private static final String JS_IMAGE_UPLOAD_ERROR = "javascript:onImageUploadError('%s', '%s')";

    public interface ResponseCallback {
        void onSuccess(String strResponse);

        void onError(Throwable throwable);
    }

    private final Object mTarget;

    public EventJavascriptInterface(Object target) {
        mTarget = target;
    }

    public String getJavascriptOnImageUploadResponse(String callbackId, String response) {
        return String.format(JS_IMAGE_UPLOAD_RESPONSE, escape(callbackId), escape(response));
    }

    public String getJavascriptOnImageUploadError(String callbackId, String error) {
        return String.format(JS_IMAGE_UPLOAD_ERROR, escape(callbackId), escape(error));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
    }

    @Override
    public String getJavaScriptInterfaceName() {
        return "EventJavascriptInterface";
    }

    @Override
    public Object getJavascriptInterface() {
        return mTarget;
    }
}
