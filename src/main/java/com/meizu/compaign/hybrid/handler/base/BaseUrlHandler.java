/*
 * Base for URL-driven native handlers: a URL's host and first path segment name a public method on
 * the subclass, which is found by reflection, checked for @HandlerMethod, wrapped in a
 * HandlerMethodInfo and cached under host/method for later calls. The activity, webView and
 * baseUrl fields are filled by UrlHandlerPool at registration and read by subclass methods.
 * mergeRequest lets one call run several value-returning handler methods in the background and
 * return their results together as a map.
 */
package com.meizu.compaign.hybrid.handler.base;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mason.meizu.reflect.RInstance;
import com.meizu.compaign.hybrid.exception.HandlerMethodException;
import com.meizu.compaign.hybrid.method.CallBack;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.HandlerMethodInfo;
import com.meizu.compaign.hybrid.method.Parameter;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseUrlHandler implements UrlHandler {

    private static final String TAG = BaseUrlHandler.class.getSimpleName();

    protected String baseUrl = "";

    protected Activity activity;

    protected WebView webView;

    /**
     * Filled lazily from getClass().getMethods(), so it holds public methods including inherited
     * ones such as mergeRequest.
     */
    private Method[] mHandlerMethods;

    /**
     * Keyed by "host/method"; an entry is added only when lookup and validation succeed, so a
     * failing name is searched again on every request.
     */
    private final HashMap<String, HandlerMethodInfo> mHandlerMethodsCache = new LinkedHashMap<String, HandlerMethodInfo>();

    /**
     * 子类应该尽可能复写getHandlerKey方法,生成一个唯一标示,这个标示会作为key缓存Handler
     * 如果不覆盖这个方法,会使用类名作为Key,所以需要保证类名的唯一性
     */
    @Override
    public String getHandlerKey() {
        // UrlHandlerPool stores handlers under this key and looks them up by URL host, so a
        // handler is reachable only when this key equals the host it should serve.
        return this.getClass().getName();
    }

    @Override
    public final void handleUrl(Uri uri) {
        String host = uri.getHost();
        // Needs at least one path segment, since get(0) throws otherwise. For example, host "net",
        // path "/getType" and query "req_sn=3&value=x" lead to invokeMethod("net", "getType", "x",
        // "3"); absent query parameters arrive as null.
        String path = uri.getPathSegments().get(0);
        String reqSn = uri.getQueryParameter("req_sn");
        String value = uri.getQueryParameter("value");

        invokeMethod(host, path, value, reqSn);
    }

    /**
     * Returns "" for a null URL or empty key, but Uri.getQueryParameter still yields null when the
     * key is absent.
     */
    protected String getQueryParam(Uri url, String key) {
        if (url == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return url.getQueryParameter(key);
    }

    /**
     * The String overload skips empty values and the Number overload skips null, while boolean and
     * char values are always added once the object and key are present.
     */
    protected void addMethodParam(JsonObject requestObject, String key, String value) {
        if (requestObject != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            requestObject.addProperty(key, value);
        }
    }

    protected void addMethodParam(JsonObject requestObject, String key, boolean value) {
        if (requestObject != null && !TextUtils.isEmpty(key)) {
            requestObject.addProperty(key, value);
        }
    }

    protected void addMethodParam(JsonObject requestObject, String key, Number value) {
        if (requestObject != null && !TextUtils.isEmpty(key) && value != null) {
            requestObject.addProperty(key, value);
        }
    }

    protected void addMethodParam(JsonObject requestObject, String key, char value) {
        if (requestObject != null && !TextUtils.isEmpty(key)) {
            requestObject.addProperty(key, value);
        }
    }

    private void invokeMethod(String host, String method, String param, String reqSn) {
        String methodKey = host + "/" + method;
        HandlerMethodInfo methodInfo = mHandlerMethodsCache.get(methodKey);
        if (methodInfo == null) {
            initHandlerMethods();
            try {
                // Picks the first method whose name equals the path segment, so overloads are not
                // told apart and getMethods order decides; an error is printed and leaves
                // methodInfo null, so nothing is invoked.
                methodInfo = generateHandlerMethodInfo(host, method);
                mHandlerMethodsCache.put(methodKey, methodInfo);
            } catch (HandlerMethodException e) {
                e.printStackTrace();
            }
        }

        if (methodInfo != null) {
            try {
                // HandlerMethodInfo receives the raw value string and request serial; a failure
                // there is only printed.
                methodInfo.invoke(param, reqSn);
            } catch (HandlerMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化mHandlerMethods这个字段
     */
    private void initHandlerMethods() {
        if (mHandlerMethods == null) {
            mHandlerMethods = this.getClass().getMethods();
        }
    }

    private HandlerMethodInfo generateHandlerMethodInfo(String domain, String method) throws HandlerMethodException {
        HandlerMethodInfo methodInfo = null;
        for (Method javaMethod : mHandlerMethods) {
            if (javaMethod.getName().equals(method)) {
                // A same-named method without the annotation throws here and ends the search, even
                // if another overload is annotated.
                validateHandlerMethod(javaMethod);
                methodInfo = new HandlerMethodInfo(this, javaMethod, domain, method);
                break;
            }
        }

        if (methodInfo == null) {
            Log.e(TAG, method + " has no defined in native interface");
            throw new HandlerMethodException("non method matched");
        }

        return methodInfo;
    }

    /**
     * 检查Method合法性,Javascript方法需要加上{@link HandlerMethod}注解
     */
    private void validateHandlerMethod(Method method) throws HandlerMethodException {
        HandlerMethod annotation = method.getAnnotation(HandlerMethod.class);
        if (annotation == null) {
            throw new HandlerMethodException(method.getName() + "can't be invoke by Javascript! @HandlerMethod annotation couldn't be found!");
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setWebView(WebView webView) { this.webView = webView;}

    public void onStart() {
    }

    public void onDestroy() {
    }

    /**
     * 　批量处理接口
     *
     * @param requestInfo 请求列表json
     */
    @HandlerMethod
    public void mergeRequest(@Parameter("requestInfo")final JsonArray requestInfo, @CallBack final HandlerMethodInfo.InvokeWebCallback callBack) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Type listType = new TypeToken<List<RequestInfoBean>>() {
                }.getType();
                // Gson reads the array into beans by field name; for example
                // [{"methodName":"getType","key":"t"}] has no parameter, so a zero-argument
                // getType is looked up and its result stored under "t".
                List<RequestInfoBean> requestInfoBeanList = new Gson().fromJson(requestInfo, listType);
                if (requestInfoBeanList != null) {
                    final HashMap<String, String> callbackMap = new HashMap<String, String>();
                    final RInstance rInstance = new RInstance(BaseUrlHandler.this);
                    for (RequestInfoBean requestInfoBean : requestInfoBeanList) {
                        //包含本方法时，略过，避免递归回调调用栈溢出
                        if ("mergeRequest".equals(requestInfoBean.getMethodName())) {
                            continue;
                        }

                        try {
                            String parameter = requestInfoBean.getParameter();
                            // A present parameter selects a single-String-argument overload, an
                            // absent one a no-argument overload; methods with other parameter
                            // types are not reached this way.
                            Class<?>[] type = (parameter == null) ? new Class[0] : new Class[]{String.class};
                            Object[] values = (parameter == null) ? new Object[0] : new Object[]{parameter};
                            Method method = rInstance.getMethod(requestInfoBean.getMethodName(), type);
                            // Void methods and methods lacking @HandlerMethod are passed over
                            // silently, so their keys are absent from the map, as are keys of
                            // entries that threw.
                            if (!void.class.equals(method.getReturnType()) && method.getAnnotation(HandlerMethod.class) != null) {
                                Object result = method.invoke(BaseUrlHandler.this, values);
                                // A null result is stored as "", and a repeated key keeps the
                                // later entry's result.
                                callbackMap.put(requestInfoBean.getKey(), (result == null) ? "" : result.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The callback runs on the pool thread with whatever entries succeeded; a null
                    // list, from null or JSON null input, yields null instead.
                    callBack.onResult(callbackMap);
                } else {
                    callBack.onResult(null);
                }
                return null;
            }
        };
        // THREAD_POOL_EXECUTOR lets merged requests run in parallel rather than queue on the
        // serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gson fills these fields from the JSON keys methodName, parameter and key; any that are left
     * out stay null.
     */
    private static class RequestInfoBean {
        private String methodName = null;
        private String parameter = null;
        private String key = null;

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Maps each argument to its runtime class, using String.class for a null argument; a null or
     * empty array gives an empty array.
     */
    private static Class<?>[] generateTypeArray(Object[] args) {
        int length = (args == null) ? 0 : args.length;
        Class<?>[] result = new Class<?>[length];
        if (length > 0) {
            for (int i = 0; i < result.length; i++) {
                Object arg = args[i];
                result[i] = (arg == null) ? String.class : arg.getClass();
            }
        }
        return result;
    }
}
