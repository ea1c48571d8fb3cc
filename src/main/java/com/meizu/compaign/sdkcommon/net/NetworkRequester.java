/*
 * Runs the SDK's HTTP calls one at a time on a single background HandlerThread, reached through a
 * lazily created singleton. Each public method packs its arguments into a Message Bundle, puts its
 * ResultCallback in msg.obj and posts the message. NetworkRequestHandler runs the request
 * synchronously with an OkHttp client it builds on the first message, then reports through
 * postResult. Because messages are handled in order on one thread, a slow request delays every
 * later one. Form calls are signed with TokenUtil or an MD5 digest, and token-protected calls
 * fetch a new account token and retry once. Downloads check a concurrent queue of cancelled task
 * ids that cancelDownloadFile fills from the caller's thread.
 */
package com.meizu.compaign.sdkcommon.net;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.compaign.sdkcommon.net.data.FloatWidgetBean;
import com.meizu.compaign.sdkcommon.net.data.OpenAuthorizeBean;
import com.meizu.compaign.sdkcommon.net.data.ResponseBean;
import com.meizu.compaign.sdkcommon.net.data.ResultBean;
import com.meizu.compaign.sdkcommon.net.data.UpdateBean;
import com.meizu.compaign.sdkcommon.utils.AppInfoUtils;
import com.meizu.compaign.sdkcommon.utils.CommonUtils;
import com.meizu.compaign.sdkcommon.utils.DeviceInfoUtils;
import com.meizu.compaign.sdkcommon.utils.MD5Util;
import com.meizu.compaign.sdkcommon.utils.NetworkUtil;
import com.meizu.compaign.sdkcommon.utils.ResultCallback;
import com.meizu.compaign.sdkcommon.utils.SdkAccountManager;
import com.meizu.compaign.sdkcommon.utils.TokenUtil;
import com.meizu.gslb2.GslbManager;
import com.meizu.gslb2.okhttp.GslbOkClientBuilderFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The unchecked warnings come from casting msg.obj back to the ResultCallback type that each
 * public method stored for its action code.
 */
@SuppressWarnings("unchecked")
public class NetworkRequester {
    private static final String TAG = "NetworkRequester";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NetworkRequester sInstance;
    /**
     * Null until the handler thread processes its first message; only that thread reads or assigns
     * it, so no locking is needed.
     */
    private OkHttpClient okHttpClient;
    public static final int CODE_OK = 200;
    public static final int CODE_TOKEN_INVALIDATED = 401;
    
    private Handler theadHandler;
    private Context context;
    /**
     * Written by cancelDownloadFile on any thread and read and cleared by the download loop, which
     * is why it is a concurrent queue.
     */
    private volatile ConcurrentLinkedQueue<Long> cancleList = new ConcurrentLinkedQueue<Long>();
    /**
     * The Context passed on the first call is the only one used; later calls ignore their argument
     * and get the same instance.
     */
    public static NetworkRequester getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkRequester.class) {
                if(sInstance == null) {
                    sInstance = new NetworkRequester(context);
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Starts the worker thread before building the handler, because getLooper needs a running
     * HandlerThread. The application context is kept so the singleton does not hold an Activity.
     */
    private NetworkRequester(Context context) {
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        theadHandler = new NetworkRequestHandler(thread.getLooper());
        this.context = context.getApplicationContext();
    }
    
    /**
     * Callers can post their own work to the same serial thread, where it runs in order with the
     * network requests.
     */
    public Looper getLooper() {
        return theadHandler.getLooper();
    }

    /**
     * The callback receives true only when the server's ResultBean reports success; any failure
     * delivers false.
     */
    public void operatePushId(String pushId, boolean register, ResultCallback<Boolean> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_OPERATE_PUSH_ID);
        Bundle bundle = new Bundle();
        bundle.putString("pushId", pushId);
        bundle.putBoolean("register", register);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * The callback receives the result of innerFinishTask, which may block on a token request
     * before the network call.
     */
    public void finishTask(int compaignType, String compaignParam, ResultCallback<Boolean> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_FINISH_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("compaignType", compaignType);
        bundle.putString("compaignParam", compaignParam);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * The callback receives the parsed ResponseBean, or null if the request or JSON parsing fails.
     */
    public void requestFloatWidget(ResultCallback<ResponseBean<FloatWidgetBean>> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_REQUEST_FLOAT_WIDGET);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * The callback receives the downloaded file, or null if the upgrade lookup gives no URL or the
     * download fails.
     */
    public void downloadService(String packageName, int version, String filePath, ResultCallback<File> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_DOWNLOAD_SERVICE);
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putInt("version", version);
        bundle.putString("filePath", filePath);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * The callback receives the OpenAuthorizeBean from innerGetPublicToken, or null on failure.
     */
    public void getPublicToken(String token, String clientId, String redirectUri, ResultCallback<OpenAuthorizeBean> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_PUBLIC_TOKEN);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("clientId", clientId);
        bundle.putString("redirectUri", redirectUri);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * The callback receives the raw response body of a plain GET, or null on any exception.
     */
    public void requestString(String url, ResultCallback<String> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_STRING_REQUEST);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
    }

    /**
     * Returns the task id right away so the caller can cancel it later. Progress arrives as
     * (processed, total) pairs, following the protocol described in the ACTION_DOWNLOAD_REQUEST
     * case.
     */
    public long downloadFile(String url, String filePath, ResultCallback<Pair<Integer,Integer>> callback) {
        Message message = Message.obtain(theadHandler, NetworkRequestHandler.ACTION_DOWNLOAD_REQUEST);
        Bundle bundle = new Bundle();
        // The key mixes the URL's hash with a random long whose generator is seeded from the
        // clock. Two downloads of the same URL therefore get different ids.
        long key = Math.abs(url.hashCode() + new Random(System.currentTimeMillis()).nextLong());
        bundle.putLong("taskId", key);
        bundle.putString("url", url);
        bundle.putString("filePath", filePath);
        message.setData(bundle);
        message.obj = callback;
        theadHandler.sendMessage(message);
        return key;
    }

    /**
     * Only marks the id. The handler checks it before the download starts and before writing each
     * chunk, and removes it once that task ends.
     */
    public void cancelDownloadFile(long task) {
        cancleList.add(task);
    }
    
    /**
     * Inner, not static, because it uses the outer okHttpClient, context, cancleList and helper
     * methods. Every action runs on the worker thread's looper.
     */
    private class NetworkRequestHandler extends Handler {
        public static final int ACTION_OPERATE_PUSH_ID = 1;
        public static final int ACTION_FINISH_TASK = 2;
        public static final int ACTION_REQUEST_FLOAT_WIDGET = 3;
        public static final int ACTION_DOWNLOAD_SERVICE = 4;
        public static final int ACTION_STRING_REQUEST = 5;
        public static final int ACTION_DOWNLOAD_REQUEST = 6;
        public static final int ACTION_PUBLIC_TOKEN = 7;
    
        public NetworkRequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            
            // The client is built lazily on the worker thread, so the constructor does no network
            // setup. GslbOkClientBuilderFactory wires the GslbManager into the OkHttp builder.
            if(okHttpClient == null) {
                okHttpClient = GslbOkClientBuilderFactory.newBuilder(
                        new GslbManager(context.getApplicationContext()))
                        .build();
            }

            switch (msg.what) {
            case ACTION_OPERATE_PUSH_ID:{
                Object callback = msg.obj;
                Bundle bundle = msg.getData();
                final String pushId = bundle.getString("pushId");
                boolean register = bundle.getBoolean("register");
                String result = "";
                String url = "";
                HashMap<String,String> args = new HashMap<String, String>();
                // Registration sends the push id with app and device details, while unregistering
                // sends only the push id to a different endpoint.
                if(register) {
                    final String packageName = context.getPackageName();
                    final String packageVersion = AppInfoUtils.getPackageInfo(context, packageName)
                            .versionCode+"";
                    // Concatenating with "" turns a null value into the text "null", so the form
                    // builder never receives null here.
                    args.put("pushId", ""+pushId);
                    args.put("packageName", ""+packageName);
                    args.put("appVersion", ""+packageVersion);
                    args.put("sdkVersion", "24070000");
                    args.put("deviceModel", ""+DeviceInfoUtils.getModel());
                    args.put("androidVersion", ""+android.os.Build.VERSION.RELEASE);
                    args.put("flymeVersion", ""+Build.DISPLAY);
                    args.put("imei", ""+DeviceInfoUtils.getIMEI(context));
                    args.put("sn", ""+DeviceInfoUtils.getSN(context));
                    url = "https://tasks.example/compaign/system/push/up";
                } else {
                    args.put("pushId", pushId);
                    url = "https://tasks.example/compaign/system/push/delete";
                }
                // The sign is computed over every other argument first and only then added to the
                // map, so it is not part of its own input.
                String sign = ""+TokenUtil.createToken(args, "SIGN_KEY_PLACEHOLDER");
                args.put("sign", sign);
                
                // HashMap iteration order is unspecified, so form fields go out in no fixed order;
                // the server gets the sign as just another field.
                FormBody.Builder builder = new FormBody.Builder();
                for(Map.Entry<String,String> entry : args.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }

                boolean booleanResult = false;
                try {
                    Request request = new Request.Builder()
                                                        .url(url)
                                                        .post(builder.build())
                                                        .build();

                    // A blocking call on the worker thread; later queued messages wait until it
                    // returns.
                    Response response = okHttpClient.newCall(request).execute();
                    result = response.body().string();
                    Log.d(TAG, url + ">>"+result);
                    ResponseBean<ResultBean> responseBean = new Gson().fromJson(
                            result,
                            new TypeToken<ResponseBean<ResultBean>>() {
                            }.getType());
                    // A missing body or missing value counts as failure rather than an error.
                    if (responseBean != null && responseBean.getValue() != null) {
                        booleanResult = responseBean.getValue().isSuccess();
                    } else {
                        booleanResult = false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, url + ">>"+e);
                }

                if (callback != null) {
                    ((ResultCallback<Boolean>)callback).postResult(booleanResult);
                }
                break;
            }
            case ACTION_FINISH_TASK:{
                Object callback = msg.obj;
                Bundle bundle = msg.getData();
                int compaignType = bundle.getInt("compaignType", 0);
                String compaignParam = bundle.getString("compaignParam");
                // The first attempt passes false, so the cached token is tried before a forced
                // refresh.
                if (callback != null) {
                    ((ResultCallback<Boolean>)callback).postResult(innerFinishTask(compaignType, compaignParam, false));
                }
                break;
            }
            case ACTION_REQUEST_FLOAT_WIDGET:{
                Object callback = msg.obj;
                String result = "";
                ResponseBean<FloatWidgetBean> bean = null;
                try {
                    FormBody body = new FormBody.Builder()
                    .add("packageName", ""+context.getPackageName())
                    .build();
                    Request request = new Request.Builder()
                    .headers(getHeaders(context))
                    .post(body)
                    .url("http://activity.example/api/activity/entry")
                    .build();
                    result = okHttpClient.newCall(request).execute().body().string();
                    Log.d(TAG, "http://activity.example/api/activity/entry" + ">>"+result);
                    bean = new Gson().fromJson(
                            result,
                            new TypeToken<ResponseBean<FloatWidgetBean>>() {
                            }.getType());
                } catch (Exception e) {
                    Log.e(TAG, "http://activity.example/api/activity/entry" + ">>"+e);
                }
                if (callback != null) {
                    ((ResultCallback<ResponseBean<FloatWidgetBean>>)callback).postResult(bean);
                }
                break;
            }
            // Works in two steps: a signed POST asks the upgrade API for a download URL, then a
            // GET fetches that URL into filePath.
            case ACTION_DOWNLOAD_SERVICE:{
                Object callback = msg.obj;
                String result = "";
                File file = null;
                Bundle bundle = msg.getData();
                String url = "http://activity.example/api/upgrade";
                String filePath = bundle.getString("filePath");
                int version = bundle.getInt("version");
                String packageName = bundle.getString("packageName");
                // The sign is the lowercased MD5 of the package name, the version and a fixed salt
                // joined together; for example, package "a.b" with version 3 hashes "a.b3"
                // followed by the salt.
                String md5 = MD5Util.MD5Encode(packageName + version + "SIGN_SALT_PLACEHOLDER").toLowerCase();
                
                FormBody body = new FormBody.Builder()
                        .add("packageName", ""+packageName)
                        .add("version", ""+version)
                        .add("sign", md5)
                        .build();

                try {
                    Request request = new Request.Builder()
                    .headers(getHeaders(context))
                    .post(body)
                    .url("http://activity.example/api/upgrade")
                    .build();

                    result = okHttpClient.newCall(request).execute().body().string();
                    
                    Log.d(TAG, "http://activity.example/api/upgrade" + ">>"+result);
                    ResponseBean<UpdateBean> bean = new Gson().fromJson(
                            result,
                            new TypeToken<ResponseBean<UpdateBean>>() {
                            }.getType());
                    
                    if(bean != null && bean.getValue() != null && !TextUtils.isEmpty(bean.getValue().getUrl())) {
                        url = bean.getValue().getUrl();
                        if(!url.startsWith("http")) url = "http://" + url;
                        request = new Request.Builder()
                                .headers(getHeaders(context))
                                .url(url)
                                .build();
                        Response response = okHttpClient.newCall(request).execute();
                        // Only an HTTP 200 writes the file. Any other status closes the response
                        // and leaves file null.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            file = ConnectionResultUtils.getResultFile(response.body().byteStream(), CommonUtils.createFile(filePath));
                        } else {
                            response.close();
                        }
                    }
                } catch (Exception e) {
                    // The URL logged is the download URL if the first step already replaced it,
                    // otherwise the upgrade endpoint.
                    Log.e(TAG, url + ">>"+e);
                }
                
                if (callback != null) {
                    ((ResultCallback<File>)callback).postResult(file);
                }
                break;
            }
            case ACTION_STRING_REQUEST:{
                Object callback = msg.obj;
                String targetUrl = msg.getData().getString("url");
                String result = null;
                // No headers are added, unlike the other activity requests.
                try {
                    Request request = new Request.Builder()
                    .get()
                    .url(targetUrl)
                    .build();
                    
                     result = okHttpClient.newCall(request).execute().body().string();
                    Log.d(TAG, targetUrl + ">>"+result);
                } catch (Exception e) {
                    Log.e(TAG, targetUrl + ">>"+e);
                }
                if(callback != null) {
                    ((ResultCallback<String>)callback).postResult(result);
                }
                break;
            }
            // Progress protocol: (0,0) at start, then (processed,total) per chunk, (total,total)
            // when done, (-1,total) when cancelled midway and (0,-1) on failure. A task cancelled
            // before it starts gets no callback at all.
            case ACTION_DOWNLOAD_REQUEST:{
                Object callback = msg.obj;
                Bundle bundle = msg.getData();
                String targetUrl = bundle.getString("url");
                String filePath = bundle.getString("filePath");
                Long task = bundle.getLong("taskId");
                
                int total = -1;
                try {
                    // Returning here still runs the outer finally, which removes the task id from
                    // the queue.
                    if(cancleList.contains(task)) return;
                    if(callback != null) {
                        ((ResultCallback<Pair<Integer,Integer>>)callback).postResult(Pair.create(0, 0));
                    }
                    
                    Request request = new Request.Builder()
                    .url(targetUrl)
                    .build();
                    Response response = okHttpClient.newCall(request).execute();
                    // contentLength is -1 when the server sends no length. The check below then
                    // fails, so a download of unknown size is reported as a failure.
                    total = (int) response.body().contentLength();
                    
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    FileOutputStream fos = null;
                    BufferedOutputStream bufOut = null;
                    // A file is written only when the length is known and positive and the status
                    // is 200; everything else falls through to the failure report.
                    if(total > 0 && response.code() == HttpURLConnection.HTTP_OK) {
                        File target = CommonUtils.createFile(filePath);
                        fos = new FileOutputStream(target);
                        is = response.body().byteStream();
                        bis = new BufferedInputStream(is);
                        bufOut = new BufferedOutputStream(fos);
                        int len = 0;
                        byte[] buff = new byte[4096];
                        int processed = 0;
                        try {
                            // read returns -1 at end of stream, which ends the loop.
                            while((len = bis.read(buff)) > 0) {
    
                                // a cancelled task reports -1 as progress and stops
                                if(cancleList.contains(task)) {
                                    if(callback != null) {
                                        ((ResultCallback<Pair<Integer,Integer>>)callback).postResult(Pair.create(-1, total));
                                    }
                                    return;
                                }
                                
                                bufOut.write(buff, 0, len);
                                processed += len;
                                // The processed < total check skips the final chunk, so completion
                                // is reported once, after the flush. For a 10000-byte body read in
                                // full 4096-byte buffers, the reports are (4096,10000),
                                // (8192,10000) and then (10000,10000).
                                if(callback != null && processed < total) {
                                    ((ResultCallback<Pair<Integer,Integer>>)callback).postResult(Pair.create(processed, total));
                                }
                            }
    
                            bufOut.flush();
                            
                            if(callback != null) {
                                ((ResultCallback<Pair<Integer,Integer>>)callback).postResult(Pair.create(total, total));
                            }
                            // Returning here skips the (0,-1) failure report below, and the
                            // finally blocks still run.
                            return;
                        } finally {
                            // Closing bufOut also closes the FileOutputStream it wraps, and
                            // closing bis closes the response stream.
                            CommonUtils.safeClose(bis);
                            CommonUtils.safeClose(bufOut);
                        }
                    }
                    
                    // Reached when the status is not 200 or the length is unknown; the response is
                    // closed because its body is never read.
                    Log.e(TAG, targetUrl + ">>" + total + ">>" + response.code());
                    response.close();
                } catch (Exception e) {
                    Log.e(TAG, targetUrl + ">>"+e);
                } finally {
                    // Runs on every exit, including the returns for success and cancellation, so
                    // an id is not kept once its task ends.
                    cancleList.remove(task);
                }
                
                if(callback != null) {
                    ((ResultCallback<Pair<Integer,Integer>>)callback).postResult(Pair.create(0, -1));
                }
                break;
            }
            case ACTION_PUBLIC_TOKEN:{
                Object callback = msg.obj;
                Bundle bundle = msg.getData();
                String token = bundle.getString("token");
                String clientId = bundle.getString("clientId");
                String redirectUri = bundle.getString("redirectUri");
                // canRetry is true, so innerGetPublicToken may refresh the token and try once
                // more.
                if(callback != null) {
                    ((ResultCallback<OpenAuthorizeBean>)callback).postResult(
                            innerGetPublicToken(token, clientId, redirectUri, true));
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Exchanges an account token for an OpenAuthorizeBean through a form POST. It retries once,
     * with canRetry false, when the body code is 100003 or the HTTP status is 401, using a token
     * fetched with refresh forced. It returns the value when the body code is 200, otherwise null.
     */
    private OpenAuthorizeBean innerGetPublicToken(String token, String clientId, String redirectUri, boolean canRetry) {
        String url = "https://auth.example/auto/authorize";
        FormBody body = new FormBody.Builder()
                .add("response_type", "token")
                .add("client_id", clientId)
                .add("api_access_token", token)
                .add("scope", "uc_basic_info")
                .add("redirect_uri", redirectUri)
                .add("state", "1")
                .build();
        try {
            Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
            Response resp = okHttpClient.newCall(request).execute();
            Log.d(TAG, url + ">>"+resp.code());
            if(resp.code() == CODE_OK) {
                String jsonString = resp.body().string();
                // If parsing yields null, the getCode call throws, the catch logs it, and the
                // method returns null.
                ResponseBean<OpenAuthorizeBean> responseBean =
                        new Gson().fromJson(jsonString,
                        new TypeToken<ResponseBean<OpenAuthorizeBean>>() {
                        }.getType());
                // retry once with a freshly requested token
                if(responseBean.getCode() == 100003 && canRetry) {
                    token = SdkAccountManager.getInstance(context).requestTokenSync(null, true);
                    return innerGetPublicToken(token, clientId, redirectUri, false);
                }
                // A 200 status whose body code is neither 100003 nor 200 falls through and returns
                // null.
                if(responseBean.getCode() == 200) {
                    return responseBean.getValue();
                }
            }else {
                // The body is never read on non-200 statuses, so the response is closed here.
                resp.close();
            }
            // Only a non-200 status can reach this with 401, because a 200 response either
            // returned above or is not 401.
            if(resp.code() == CODE_TOKEN_INVALIDATED && canRetry) {
                token = SdkAccountManager.getInstance(context).requestTokenSync(null, true);
                return innerGetPublicToken(token, clientId, redirectUri, false);
            }
        } catch (Exception e) {
            Log.e(TAG, url + ">>"+e);
        }
        return null;
    }
    
    /**
     * Attaches the device and app description to the float widget and upgrade requests; the
     * version code and network type are read again on each call.
     */
    private Headers getHeaders(Context context) {
        return new Headers.Builder()
                .add("os", ""+android.os.Build.VERSION.RELEASE)
                .add("Accept-Language", DeviceInfoUtils.getAcceptLanguage())
                .add("firmware", Build.DISPLAY)
                .add("device_model", DeviceInfoUtils.getModel())
                .add("imei", DeviceInfoUtils.getIMEI(context))
                .add("sn", DeviceInfoUtils.getSN(context))
                .add("vc", ""+AppInfoUtils.getPackageVersionCode(context, context.getPackageName()))
                .add("net", NetworkUtil.getNetWorkType(context))
                .build();
    }

    /**
     * Reports a finished campaign task with a signed form that carries the account token. On an
     * HTTP 401, a first call made with invalidateToken false retries once with a forced token
     * refresh. A second 401 is not retried and its body is parsed like any other response.
     */
    private boolean innerFinishTask(int compaignType, String compaignParam, boolean invalidateToken) {
        String token = SdkAccountManager.getInstance(context).requestTokenSync(null, invalidateToken);
        String url = "https://tasks.example/compaign/oauth/compaignTask/finish";
        HashMap<String,String> args = new HashMap<String, String>(6);
        args.put("type", ""+compaignType);
        args.put("data", ""+compaignParam);
        args.put("packageName", ""+context.getPackageName());
        // A null token is sent as an empty access_token rather than the text "null".
        args.put("access_token", token == null ? "" : token);
        args.put("imei", ""+DeviceInfoUtils.getIMEI(context));
        args.put("sn", ""+DeviceInfoUtils.getSN(context));
        // As in push registration, the sign covers all the other fields and is added last.
        String sign = ""+TokenUtil.createToken(args, "SIGN_KEY_PLACEHOLDER");
        args.put("sign", sign);
        
        FormBody.Builder builder = new FormBody.Builder();
        for(Map.Entry<String,String> entry : args.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        
        boolean result = false;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            Response resp = okHttpClient.newCall(request).execute();
            Log.d(TAG, url + ">>"+resp.code());
            // retry once, forcing a token refresh
            if(resp.code() == CODE_TOKEN_INVALIDATED && !invalidateToken) {
                // The unread response is closed before the recursive retry so its connection is
                // released.
                resp.close();
                return innerFinishTask(compaignType, compaignParam, true);
            }

            String jsonString = resp.body().string();
            Log.d(TAG, url + ">>"+jsonString);
            
            ResponseBean<ResultBean> responseBean =
                    new Gson().fromJson(jsonString,
                    new TypeToken<ResponseBean<ResultBean>>() {
                    }.getType());
            // Success comes from the server's ResultBean. A missing value, a null body or a parse
            // error leaves the result false.
            if(responseBean != null && responseBean.getValue() != null) {
                return responseBean.getValue().isSuccess();
            }
        } catch (Exception e) {
            Log.e(TAG, url + ">>"+e);
        }
        return result;
    }

}
