package com.meizu.open.pay.hybrid.method;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * The object pages reach as {@code androidJs}: {@code androidJs.invoke("method", "{json}")} calls
 * the {@link NativeMethod} of that name, taking each {@link Parameter} from the json by its name
 * and the {@link CallBack} from its "callback" key. A method's return value is given back as text.
 */
public class JsToAndroidBridge {
    private static final String TAG = "JsToAndroidBridge";
    public static final String KEY_CALLBACK = "callback";

    private final INativeInterface mNativeInterface;

    public JsToAndroidBridge(INativeInterface nativeInterface) {
        mNativeInterface = nativeInterface;
    }

    @JavascriptInterface
    public String invoke(String methodName, String params) {
        Method method = findMethod(methodName);
        if (method == null) {
            Log.e(TAG, "no native method " + methodName);
            return "";
        }
        try {
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            Object result = method.invoke(mNativeInterface, buildArgs(method, json, params));
            return result == null ? "" : result.toString();
        } catch (Exception e) {
            Log.e(TAG, "invoke " + methodName + " error: " + e);
            return "";
        }
    }

    private Method findMethod(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Method m : mNativeInterface.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getAnnotation(NativeMethod.class) != null) {
                return m;
            }
        }
        return null;
    }

    private static Object[] buildArgs(Method method, JSONObject json, String raw) throws JSONException {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String key = null;
            boolean callback = false;
            for (Annotation a : annotations[i]) {
                if (a instanceof Parameter) {
                    key = ((Parameter) a).value();
                } else if (a instanceof CallBack) {
                    callback = true;
                }
            }
            if (callback) {
                args[i] = json.optString(KEY_CALLBACK, null);
            } else if (key == null) {
                args[i] = types[i] == String.class ? raw : null;
            } else {
                args[i] = value(types[i], json, key);
            }
        }
        return args;
    }

    private static Object value(Class<?> type, JSONObject json, String key) throws JSONException {
        boolean has = json.has(key) && !json.isNull(key);
        if (type == boolean.class || type == Boolean.class) {
            return has && json.getBoolean(key);
        } else if (type == int.class || type == Integer.class) {
            return has ? json.getInt(key) : 0;
        } else if (type == long.class || type == Long.class) {
            return has ? json.getLong(key) : 0L;
        } else if (type == double.class || type == Double.class) {
            return has ? json.getDouble(key) : 0d;
        } else if (!has) {
            return null;
        } else if (type == JSONObject.class) {
            Object v = json.get(key);
            return v instanceof JSONObject ? v : new JSONObject(v.toString());
        } else if (type == JSONArray.class) {
            Object v = json.get(key);
            return v instanceof JSONArray ? v : new JSONArray(v.toString());
        }
        return json.get(key).toString();
    }
}
