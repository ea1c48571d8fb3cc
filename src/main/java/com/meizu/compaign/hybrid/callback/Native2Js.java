/*
 * Builds a "javascript:" URL that calls a function on the page and loads it into a WebView on the
 * WebView's own thread. A caller gets an instance from from, can set a method name and string
 * arguments with setMethod and setMethodArgs, and then calls execute. invokeWeb is the other entry
 * point: it fills in a callback id and a Gson-serialized result, then executes. toString assembles
 * the call text, falling back to invokeWeb when no method name was set. The static execute loads a
 * raw script without any of this formatting.
 */
package com.meizu.compaign.hybrid.callback;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meizu.compaign.hybrid.DebugHybrid;
import com.meizu.compaign.hybrid.method.ResultObject;

/**
 * javascript bridge
 */

public final class Native2Js {
    private static final String TAG = "Native2Js";

    private static final String JS_COMMAND_PREFIX = "javascript:";
    private static final String JS_COMMAND_DOMAIN = "FlymeJS";
    private static final String JS_COMMAND_CALLBACK = "invokeWeb";

    public static final String JS_COMMAND_EVENT = "notifyWeb";

    /**
     * Callback id written as the first quoted argument; it is set only by invokeWeb.
     */
    private String callback;
    private String className;

    private String methodName;
    private String methodArg;
    private String[] methodArgs;

    private Native2Js(String className) {
        this.className = className;
    }


    public static Native2Js from(String className) {
        return new Native2Js(className);
    }

    public Native2Js setMethod(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public Native2Js setMethodArgs(String... methodArgs) {
        this.methodArgs = methodArgs;
        return this;
    }

    public static void execute(final WebView webView, final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(JS_COMMAND_PREFIX + script);
            }
        });
    }

    /**
     * The log line is written on the calling thread, but the URL is built again inside run, so it
     * reflects the fields as they are when the posted task runs.
     */
    public void execute(final WebView webView) throws IllegalArgumentException {
        DebugHybrid.log(webView, "[>>] " + toString());

        // loadUrl is posted rather than called directly so that it runs on the WebView's thread
        // whatever thread called execute.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(Native2Js.this.toString());
            }
        });
    }

    public void invokeWeb(String callback, ResultObject object, WebView webView) {
        // The FlymeJS default is applied only on this path; execute on its own leaves an empty
        // className out of the call.
        if (TextUtils.isEmpty(className)) {
            className = JS_COMMAND_DOMAIN;
        }

        this.callback = callback;
        // A null result leaves any earlier methodArg in place.
        if (object != null) {
            Gson gson = new Gson();
            this.methodArg = gson.toJson(object);
        }
        execute(webView);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(JS_COMMAND_PREFIX);
        if (!TextUtils.isEmpty(className)) {
            stringBuilder.append(className + ".");
        }
        if (TextUtils.isEmpty(methodName)) {
            methodName = JS_COMMAND_CALLBACK;
        }
        stringBuilder.append(methodName + "(");

        if (!TextUtils.isEmpty(callback)) {
            stringBuilder.append("'" + callback + "'");
        }
        if (!TextUtils.isEmpty(methodArg)) {
            stringBuilder.append(",'" + escapeJsArg(methodArg) + "'");
        }
        if (methodArgs != null) {
            for (String arg : methodArgs) {
                // A comma is added only when the last character is not the opening parenthesis,
                // that is, when an argument has already been written. For example,
                // from("Foo").setMethod("bar").setMethodArgs("a", null) gives
                // javascript:Foo.bar('a',null).
                if (stringBuilder.charAt(stringBuilder.length() - 1) != '(') {
                    stringBuilder.append(",");
                }
                stringBuilder.append(arg == null ? "null" : "'" + escapeJsArg(arg) + "'");
            }
        }

        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    private static String escapeJsArg(String value) {
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\u0025")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
