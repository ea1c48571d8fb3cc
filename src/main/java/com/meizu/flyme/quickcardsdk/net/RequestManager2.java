/*
 * Sends the card SDK's HTTP requests through one shared OkHttp client and reports each outcome to
 * an INet listener. Every public request method follows the same path: post onPrepare, merge
 * caller values into the device and app defaults from buildCommonParams, serialize and sign them,
 * build a form POST, and pass the Call to enqueueCall, which wraps it in a CallExecutor with an
 * optional cache key. Most endpoints send the whole parameter set as one JSON string in a
 * "services" field beside "timestamp" and "sign". requestRecommend and requestSearch instead post
 * each parameter as its own form field. Listener calls, including failures raised while a request
 * is being built, all go through PermissionUtil.runOnMainThread.
 */
package com.meizu.flyme.quickcardsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meizu.flyme.gamecenter.net.client.ServerRedirectInterceptor;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.BaseData;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.call.CallExecutor;
import com.meizu.flyme.quickcardsdk.net.interceptor.OfflineCacheInterceptor;
import com.meizu.flyme.quickcardsdk.net.interceptor.OnlineCacheInterceptor;
import com.meizu.flyme.quickcardsdk.utils.DeviceUtil;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.ParamSignUtil;
import com.meizu.flyme.quickcardsdk.utils.PermissionUtil;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.meizu.flyme.quickcardsdk.utils.RsaUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.TlsVersion;

/**
 * 基于OkHttp的单例请求管理，发送带签名参数的POST表单请求。
 */
public class RequestManager2 {

    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * reference to a half-constructed manager.
     */
    private static volatile RequestManager2 instance;
    /**
     * Built once in the constructor and shared by every request, so all requests use the same
     * connection pool, timeouts, interceptors and disk cache.
     */
    private OkHttpClient client;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reads the cache directory from QuickCardManager's context, so QuickCardManager must already
     * hold a context before the first getInstance call.
     */
    private RequestManager2() {
        //支持HTTP请求
        ConnectionSpec cleartext = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();
        //支持HTTPS请求
        ConnectionSpec compatibleTls = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .allEnabledCipherSuites()
                .build();
        // compatibleTls serves https URLs with TLS 1.2, 1.1 or 1.0 and all enabled cipher suites.
        // The cleartext spec is what lets OkHttp accept plain http URLs. The disk cache holds 10 *
        // 1024 * 1024 = 10,485,760 bytes. OfflineCacheInterceptor is an application interceptor,
        // so it sees every call, including calls answered from cache. OnlineCacheInterceptor is a
        // network interceptor and runs only when a request actually reaches the network.
        client = ServerRedirectInterceptor.install(new OkHttpClient()
                .newBuilder()
                .connectionSpecs(Arrays.asList(compatibleTls, cleartext))
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .cache(new Cache(QuickCardManager.getInstance().getContext().getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new OfflineCacheInterceptor())
                .addNetworkInterceptor(new OnlineCacheInterceptor()))
                .build();
    }

    /**
     * The first null check skips locking once the instance exists. The second check, made inside
     * the class lock, stops two threads that both saw null from each creating a client.
     */
    public static RequestManager2 getInstance() {
        if (instance == null) {
            synchronized (RequestManager2.class) {
                if (instance == null) {
                    instance = new RequestManager2();
                }
            }
        }
        return instance;
    }

    /**
     * url is only the path after the common card endpoint prefix. The parsed result type is
     * BaseData wrapping a QuickCardModel.
     */
    public void requestCommonCard(String url, Map<String, Object> paramsMap, boolean needCache, final INet<QuickCardModel> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<QuickCardModel>> type = new TypeReference<BaseData<QuickCardModel>>() {
            };

            // 通用参数
            Map<String, Object> commonParams = buildCommonParams(paramsMap);
            // The JSON of the merged parameters becomes the "services" value, and the signature is
            // computed over it.
            String jsonString = toJsonString(commonParams);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 完整的请求url
            url = "https://card-api.example/api/public/zr/game/card/common/" + url;

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            String postKey = null;
            // With needCache set, paramsMap must be non-null and its "packageName" value must be a
            // String because of the cast. If that entry is missing, postKey stays null and no key
            // is passed on.
            if (needCache) {
                postKey = (String) paramsMap.get("packageName");
            }
            enqueueCall(call, postKey, type, listener);
        } catch (Exception e) {
            // Any exception thrown while the request is assembled reaches the listener as
            // onFailure with e.toString(). onPrepare has already been posted, so the listener sees
            // prepare followed by failure.
            notifyFailure(e.toString(), listener);
        }
    }

    /**
     * Unlike the other methods, the URL is taken whole from the model's higherUrl and gets no
     * fixed prefix. Whether the common parameters and a sign are added depends on that URL, inside
     * buildSignedParams.
     */
    public void requestHigherCard(QuickCardModel quickCardModel, Map<String, Object> params, boolean needCache, final INet<QuickCardModel> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<QuickCardModel>> type = new TypeReference<BaseData<QuickCardModel>>() {
            };

            // 带签名的参数
            Map<String, String> signedParams = buildSignedParams(params, quickCardModel.getHigherUrl());

            // 构建请求
            String url = quickCardModel.getHigherUrl();
            url = "" + url;
            Request.Builder builder = buildPostRequest(url.trim(), signedParams);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            // The key is built after buildSignedParams, which may already have put "type" into
            // params. Example: params {"id":5}, package "com.a" and a URL without the marker host
            // give "HIGHER" + a JSON string holding both id and type + "com.a".
            String postKey = null;
            if (needCache) {
                postKey = "HIGHER" + toJsonString(params) + quickCardModel.getPackageName();
            }
            enqueueCall(call, postKey, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    /**
     * Sends only the default common parameters, with no caller values. With needCache set, every
     * call shares the fixed key "card_models".
     */
    public void requestCommonCardList(String url, boolean needCache, final INet<List<QuickCardModel>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<QuickCardModel>>> type = new TypeReference<BaseData<List<QuickCardModel>>>() {
            };

            // 缓存key
            String cacheKey = null;
            if (needCache) {
                // A fixed key means all list responses requested through this method overwrite one
                // cache entry.
                cacheKey = "card_models";
            }

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(null);
            String jsonString = toJsonString(paramsMap);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 完整的请求url
            url = "https://card-api.example/api/public/zr/game/card/common/" + url;

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, cacheKey, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    /**
     * The caller chooses cacheKey, and null passes no key to CallExecutor. The values given in the
     * call override default parameters that have the same name.
     */
    public void requestCardListWithCache(String url, String cacheKey, HashMap<String, Object> values, final INet<List<QuickCardModel>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<QuickCardModel>>> type = new TypeReference<BaseData<List<QuickCardModel>>>() {
            };

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(values);
            String jsonString = toJsonString(paramsMap);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 完整的请求url
            url = "https://card-api.example/api/public/zr/game/card/common/" + url;

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, cacheKey, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    // 获取小程序列表的接口，不指定缓存key
    public void requestCardList(String url, HashMap<String, Object> values, final INet<List<QuickCardModel>> listener) {
        // With a null key this builds and enqueues the same request that requestCardListUncached
        // does.
        requestCardListWithCache(url, null, values, listener);
    }

    // 获取小程序列表, 不需要缓存结果到本地
    public void requestCardListUncached(String url, HashMap<String, Object> values, final INet<List<QuickCardModel>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<QuickCardModel>>> type = new TypeReference<BaseData<List<QuickCardModel>>>() {
            };

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(values);
            String jsonString = toJsonString(paramsMap);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 完整的请求url
            url = "https://card-api.example/api/public/zr/game/card/common/" + url;

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, null, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }
    
    // 获取搜索的热词
    public void requestHotWords(String url, HashMap<String, Object> values, final INet<List<HotWordsModel>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<HotWordsModel>>> type = new TypeReference<BaseData<List<HotWordsModel>>>() {
            };

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(values);
            String jsonString = toJsonString(paramsMap);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 完整的请求url
            url = "https://card-api.example/" + url;

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, null, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    //获取推荐小程序
    public void requestRecommend(String url, int start, int limit, int recommendType, final INet<RecommandModel> listener) {
        // The server receives start, limit, recommendType, a fixed source of 1 and a string
        // timestamp as separate form fields, together with the defaults.
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<RecommandModel>> type = new TypeReference<BaseData<RecommandModel>>() {
            };

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(null);
            paramsMap.put("start", start);
            paramsMap.put("limit", limit);
            paramsMap.put("recommendType", recommendType);
            paramsMap.put("source", 1);
            paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The signature covers every entry already in paramsMap, the defaults and timestamp
            // included. sign is added only afterwards, so it is not part of its own input.
            String signedParams = ParamSignUtil.getHmacSHA256ParamSignObject(paramsMap, Constants.S_KEY);
            paramsMap.put("sign", signedParams);

            // 完整的请求url
            url = "https://card-api.example/" + url;

            // 构建请求
            Request.Builder builder = buildFormRequest(url.trim(), paramsMap);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, null, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    // 通过关键字搜索小程序
    public void requestSearch(String url, String keyWord, int start, int limit, final INet<List<SearchModel>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<SearchModel>>> type = new TypeReference<BaseData<List<SearchModel>>>() {
            };

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(null);
            paramsMap.put("keyWord", keyWord);
            paramsMap.put("start", start);
            paramsMap.put("limit", limit);
            paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // Computed after timestamp is set. Any parameter added after this line would not be
            // covered by the signature.
            String signedParams = ParamSignUtil.getHmacSHA256ParamSignObject(paramsMap, Constants.S_KEY);
            paramsMap.put("sign", signedParams);

            // 完整的请求url
            url = "https://card-api.example/" + url;

            // 构建请求
            Request.Builder builder = buildFormRequest(url.trim(), paramsMap);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            enqueueCall(call, null, type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    // 根据多包名 获取最近在玩的小游戏信息
    public void requestRecentGames(List<String> packageNames, final INet<List<QuickGameBean>> listener) {
        try {
            notifyPrepare(listener);

            // 服务返回类型
            final TypeReference<BaseData<List<QuickGameBean>>> type = new TypeReference<BaseData<List<QuickGameBean>>>() {
            };

            // 请求url
            String url = "https://card-api.example/" + "api/public/zr/game/common/getByPackageNames";

            // 包名列表转字符串
            String packageNameStr = StringUtil.join(packageNames, ",");
            // An empty list joins to an empty string. The method then reports failure without
            // sending anything, after onPrepare has already been posted.
            if(TextUtils.isEmpty(packageNameStr)) {
                notifyFailure("Invalid parameters!", listener);
                return;
            }

            // 包名参数
            Map<String, Object> platform = new HashMap<>();
            platform.put("packageNames", packageNameStr);

            // 通用参数
            Map<String, Object> paramsMap = buildCommonParams(platform);
            QuickCardManager quickCardManager = QuickCardManager.getInstance();
            // Adds version and network status fields around the common parameters. Entries already
            // in paramsMap, such as platformVersion, override the values computed there.
            String jsonString = buildPlatformInfoJson(quickCardManager.getContext(), paramsMap);

            // 带签名的参数
            Map<String, String> params = buildSignedParams(jsonString);

            // 构建请求
            Request.Builder builder = buildPostRequest(url.trim(), params);

            // 发起异步请求
            Call call = client.newCall(builder.build());
            // The key is constant, so results for different package lists share one cache entry.
            enqueueCall(call, "cache_game_recent", type, listener);
        } catch (Exception e) {
            notifyFailure(e.toString(), listener);
        }
    }

    /**
     * Adapts CallExecutor's callback to the INet listener through notifySuccess and notifyFailure.
     * The Call exists before this method, but only execute() sets it running.
     */
    private <T> void enqueueCall(Call call, final String cacheKey,
                                 final TypeReference<BaseData<T>> type, final INet<T> listener) {
        CallExecutor<T> callExecutor = new CallExecutor<>(call, type, cacheKey, new CallExecutor.CallCallback<T>() {
            @Override
            public void onSuccess(T t) {
                notifySuccess(t, listener);
            }

            @Override
            public void onFailure(String errorMsg) {
                notifyFailure(errorMsg, listener);
            }
        });
        callExecutor.execute();
    }

    /**
     * Copies each string pair into a URL-encoded FormBody. Each request gets a keep-alive header
     * and a deviceInfoCipher header, whose value RsaUtil.getEncryptedDeviceInfo computes anew per
     * request.
     */
    private Request.Builder buildPostRequest(String url, Map<String, String> params) {
        if(params != null) {
            LogUtility.d("RequestManager", "url=" + url + " start:" + params);

            FormBody.Builder requestBodyBuilder = new FormBody.Builder();
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                requestBodyBuilder.add(key, value);
            }

            // Post请求
            FormBody formBody = requestBodyBuilder.build();
            return new Request.Builder()
                    .addHeader("Connection", "keep-alive")
                    .addHeader("deviceInfoCipher", RsaUtil.getEncryptedDeviceInfo())
                    .url(url)
                    .post(formBody);
        }
        return null;
    }

    /**
     * Same as buildPostRequest, except that values are objects turned into text with
     * String.valueOf. An int limit of 20 becomes "20", and a null value becomes "null".
     */
    private Request.Builder buildFormRequest(String url, Map<String, Object> params) {
        if(params != null) {
            LogUtility.d("RequestManager", "url=" + url + " start:" + params);

            FormBody.Builder requestBodyBuilder = new FormBody.Builder();
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = String.valueOf(params.get(key));
                requestBodyBuilder.add(key, value);
            }

            // Form请求
            FormBody formBody = requestBodyBuilder.build();
            return new Request.Builder()
                    .addHeader("Connection", "keep-alive")
                    .addHeader("deviceInfoCipher", RsaUtil.getEncryptedDeviceInfo())
                    .url(url)
                    .post(formBody);
        }
        return null;
    }

    /**
     * Returns a new map each time, so the caller's map is never modified here. Defaults are
     * written first and the caller's entries last. A caller passing {"versionCode":"1"} therefore
     * replaces the fixed "11001008".
     */
    private Map<String, Object> buildCommonParams(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        result.put("productType", DeviceUtil.getDeviceModel());
        RsaUtil.fillDefaultIds(result);
        result.put("versionCode", "11001008");
        String appPackageName = ScreenAdaptUtil.getAppPackageName(QuickCardManager.getInstance().getContext());
        result.put("sourceHost", appPackageName);
        result.put("platformVersion", String.valueOf(QuickAppPlatformUtil.getQuickAppPlatformVersion(QuickCardManager.getInstance().getContext())));
        if(params != null) {
            result.putAll(params);
        }
        return result;
    }

    /**
     * Platform fields are written first and then overlaid by params, so any key that appears in
     * both keeps the params value.
     */
    private String buildPlatformInfoJson(Context context, Map<String, Object> params) {
        Map<String, Object> platform = new HashMap<>();
        platform.put("platformVersion", String.valueOf(QuickAppPlatformUtil.getQuickAppPlatformVersion(context)));
        platform.put("networkStatus", DeviceUtil.getNetworkStatus(context));
        platform.put("flymeVersion", DeviceUtil.getFlymeVersion());
        platform.put("androidVersion", DeviceUtil.getAndroidVersion());
        platform.putAll(params);
        return JSON.toJSONString(platform);
    }

    private String toJsonString(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }

    /**
     * The common parameters are merged and a sign is added only when the URL contains the marker
     * host. For any other URL, or a null URL, the result has just timestamp and services, and
     * "type" is written into the caller's own map.
     */
    private Map<String, String> buildSignedParams(Map<String, Object> paramsMap, String url) {
        // 通用参数
        if(url != null && url.contains("mini-api.example")) {
            paramsMap = buildCommonParams(paramsMap);
        }

        // 类型
        paramsMap.put("type", QuickCardManager.getInstance().getCoreType());

        // 带签名的参数
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("services", toJsonString(paramsMap));

        if(url != null && url.contains("mini-api.example")) {
            String signedParams = ParamSignUtil.getHmacSHA256ParamSign(params, Constants.S_KEY);
            params.put("sign", signedParams);
        }
        return params;
    }

    /**
     * The signature covers only the timestamp and services entries and is then stored under
     * "sign". The server therefore gets three fields.
     */
    private Map<String, String> buildSignedParams(String paramsString) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("services", paramsString);
        String signedParams = ParamSignUtil.getHmacSHA256ParamSign(params, Constants.S_KEY);
        params.put("sign", signedParams);
        return params;
    }

    /**
     * Posts onPrepare through runOnMainThread instead of calling it directly. listener must be
     * non-null.
     */
    private <T> void notifyPrepare(final INet<T> listener) {
        PermissionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
    }

    /**
     * The result reaches the listener through the same runOnMainThread path as onPrepare and
     * onFailure.
     */
    private <T> void notifySuccess(final T t, final INet<T> listener) {
        PermissionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(t);
            }
        });
    }

    /**
     * The error is logged inside the same Runnable, after the listener has been told.
     */
    private <T> void notifyFailure(final String errorMsg, final INet<T> listener) {
        PermissionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(errorMsg);
                LogUtility.e("RequestManager", errorMsg);
            }
        });
    }
}
