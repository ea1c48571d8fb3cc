package com.meizu.open.pay.hybrid;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of a page function: {@code javascript:[object.]method(arg, ...)}. String args are quoted,
 * raw args (json) are put as they are.
 */
public class JsCmd {
    private static final String JS_PREFIX = "javascript:";

    private final String mObject;
    private String mMethod;
    private final List<String> mArgs = new ArrayList<>();

    private JsCmd(String object) {
        mObject = object;
    }

    public static JsCmd from(String object) {
        return new JsCmd(object);
    }

    public JsCmd setMethod(String method) {
        mMethod = method;
        return this;
    }

    public JsCmd resetArgs() {
        mArgs.clear();
        return this;
    }

    public JsCmd setArg(String raw) {
        mArgs.add(TextUtils.isEmpty(raw) ? "null" : raw);
        return this;
    }

    public JsCmd setStringArg(String value) {
        mArgs.add(value == null ? "null" : JSONObject.quote(value));
        return this;
    }

    public JsCmd setIntArg(int value) {
        mArgs.add(String.valueOf(value));
        return this;
    }

    public JsCmd setBooleanArg(boolean value) {
        mArgs.add(String.valueOf(value));
        return this;
    }

    public String toScript() throws IllegalArgumentException {
        if (TextUtils.isEmpty(mMethod)) {
            throw new IllegalArgumentException("js method is empty");
        }
        StringBuilder sb = new StringBuilder(JS_PREFIX);
        if (!TextUtils.isEmpty(mObject)) {
            sb.append(mObject).append('.');
        }
        sb.append(mMethod).append('(').append(TextUtils.join(",", mArgs)).append(')');
        return sb.toString();
    }

    public void execute(final WebView webView) throws IllegalArgumentException {
        final String script = toScript();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
