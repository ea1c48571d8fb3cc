/*
 * Singleton client that turns public calls into BaseAidlMsg requests, each with a numeric action
 * code and a JSON data string, and hands them to AppCenterAidlClient.doAction with a binder
 * callback. init must run before the other calls: it binds the AIDL client and installs a
 * connection listener. Each caller Listener is wrapped once in a DownloadCallback kept in
 * listenerCallbacks, and each subscription message is also queued in mNeedReSendAction. On
 * disconnect a broadcast receiver waits for the launch action so it can rebind; on reconnect the
 * queued subscriptions are sent again and the receiver is removed.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.BaseAidlMsg;
import com.meizu.flyme.appcenter.aidl.ICommonCallback;
import com.meizu.flyme.appcenter.appcentersdk.data.SdkAppItem;
import com.meizu.flyme.appcenter.appcentersdk.utils.BuildVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCenterSdk {

    public static final String TAG = "AppCenterSdk";
    /**
     * Volatile so that the double-checked read in getInstance sees a fully built object.
     */
    private static volatile AppCenterSdk instance;
    /**
     * Application context taken in init; it is null before init and after onDestroy, which makes
     * the receiver helpers do nothing.
     */
    private Context appContext;

    /**
     * One DownloadCallback per caller Listener, so repeated calls with the same listener reuse one
     * binder stub; entries leave only through the unregister methods or onDestroy.
     */
    private final HashMap<Listener, DownloadCallback> listenerCallbacks = new HashMap<>();

    private final Object waitLock = new Object();

    //感应appcenter服务不可连接时连接中断
    private boolean disconnected = false;

    /**
     * Set by init and cleared by onDestroy; while false, the launch receiver ignores broadcasts
     * and registerLaunchReceiver does nothing.
     */
    private volatile boolean initialized = false;

    /**
     * Kept so that a rebind from the launch receiver uses the same flag that init was given.
     */
    private boolean autoBind = false;

    /**
     * Subscription messages paired with their callbacks, replayed in insertion order after a
     * reconnect; every access synchronizes on the list itself.
     */
    public final List<Pair<BaseAidlMsg, DownloadCallback>> mNeedReSendAction = new ArrayList<>();


    /**
     * Copied into the JSON at the moment a message is built, so a change affects only messages
     * built afterwards.
     */
    private int installType = InstallType.InstallNormal;
    /**
     * Tracks registration so that register and unregister stay paired; it is set even when
     * registerReceiver throws or the context is null.
     */
    private boolean receiverRegistered = false;

    /**
     * Registered only while the service is disconnected; it rebinds only if hasPendingActions
     * holds, which needs both the disconnected flag and a non-empty queue.
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!initialized) {
                return;
            }
            String action = intent.getAction();
            //Mstore启动完成
            if (ACTION_MEIZU_APPCENTER_LAUNCH.equals(action) && hasPendingActions()) {
                Log.d(TAG, "onReceive: action = " + ACTION_MEIZU_APPCENTER_LAUNCH);
                //发送需要重连
                if (hasPendingActions()
                        && appContext != null) {
                    //重新绑定Mstore的aidl接口
                    Log.d(TAG, "onReceive: start rebind aidl service");
                    // Rebinding alone does not resend anything; the queue is replayed later by
                    // onConnected.
                    AppCenterAidlClient.getInstance().init(appContext, autoBind);

                }
            }
        }
    };

    public static final String ACTION_MEIZU_APPCENTER_LAUNCH
            = "com.meizu.mstore.launch";

    private AppCenterSdk() {

    }

    @Keep
    public static AppCenterSdk getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AppCenterSdk.class) {
                if (instance == null) {
                    instance = new AppCenterSdk();
                }
            }
        }
        return instance;
    }

    @Keep
    public void init(Context context) {
        // Same as init with autoBind false.
        init(context, false);
    }

    /**
     * 初始化所需的context
     *
     * @param context
     */
    @Keep
    public void init(Context context, boolean autoBind) {
        this.autoBind = autoBind;
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!");
        }
        // A repeat call with the same application context returns here; a different context
        // repeats the full setup, including another addServiceConnectedChangeListener call.
        if (initialized && context.getApplicationContext().equals(appContext)) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();
        AppCenterAidlClient.getInstance().init(appContext, autoBind);
        AppCenterAidlClient.getInstance().addServiceConnectedChangeListener(new AppCenterAidlClient.ServiceConnectedChangeListener() {
            @Override
            public void onConnected() {
                Log.d(TAG, "onConnected: ");
                // The check runs before disconnected is cleared because hasPendingActions needs it
                // still true; the first connect after init therefore resends nothing, and only a
                // reconnect after a drop replays the queue.
                if (hasPendingActions()) {
                    resendPendingActions();
                }
                disconnected = false;
                unregisterLaunchReceiver();
            }

            @Override
            public void onDisconnected() {
                Log.e(TAG, "onDisConnected: ");
                // Set before registering the receiver so a launch broadcast arriving right away
                // finds pending work.
                disconnected = true;
                registerLaunchReceiver();
            }
        });
    }

    @Keep
    public void onDestroy() {
        // Drops the binding and receiver first, then the callbacks and queue; initialized and
        // appContext are cleared last, so a later init starts from scratch.
        AppCenterAidlClient.getInstance().onDestroy();
        unregisterLaunchReceiver();
        listenerCallbacks.clear();
        mNeedReSendAction.clear();
        this.initialized = false;
        this.appContext = null;
        Log.e(TAG, "onDestroy :");
    }


    /**
     * Request data for a package download; the one-argument constructor leaves versionCode at 0,
     * and the setters return this so calls can be chained.
     */
    @Keep
    public static class DownloadParams {

        @Keep
        String packageName;
        @Keep
        @Nullable
        String requestId;
        @Keep
        int versionCode;
        @Keep
        String sourceApkInfo;

        @Keep
        public DownloadParams(@NonNull String packageName) {
            this.packageName = packageName;
        }

        @Keep
        public DownloadParams(@NonNull String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        @Keep
        public DownloadParams setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        @Keep
        public DownloadParams setSourceApkInfo(String sourceApkInfo) {
            this.sourceApkInfo = sourceApkInfo;
            return this;
        }

        @Keep
        public String getPackageName() {
            return packageName;
        }

        @Keep
        public int getVersionCode() {
            return versionCode;
        }

        @Keep
        @Nullable
        public String getRequestId() {
            return requestId;
        }

        @Keep
        public String getSourceApkInfo() {
            return sourceApkInfo;
        }
    }

    /**
     * 单个应用的下载
     */
    @Keep
    public void performDownloadClick(@NonNull DownloadParams downloadParams, Listener listener) {

        if (downloadParams == null) {
            throw new IllegalArgumentException("downloadParams must not null");
        }

        //直接下载
        BaseAidlMsg downloadMsg = new BaseAidlMsg();
        // Action 1 carries the package params as JSON; sourceApkInfo travels in its own message
        // field, not inside the JSON.
        downloadMsg.action = 1;
        downloadMsg.data = buildPackageParams(downloadParams.packageName, downloadParams.versionCode, downloadParams.requestId);
        downloadMsg.sourceApkInfo = downloadParams.sourceApkInfo;

        // Only the first time a listener is seen: it is wrapped and an action 3 subscription with
        // the same package params is queued, not sent, so it can be replayed after a reconnect.
        if (listener != null && !listenerCallbacks.containsKey(listener)) {
            listenerCallbacks.put(listener, new DownloadCallback(listener));
            //订阅进度的消息，重连后重新发送
            BaseAidlMsg subscribeCurStatusMsg = new BaseAidlMsg();
            subscribeCurStatusMsg.action = 3;
            subscribeCurStatusMsg.data = buildPackageParams(downloadParams.packageName, downloadParams.versionCode, downloadParams.requestId);
            addPendingAction(subscribeCurStatusMsg, listenerCallbacks.get(listener));
        }

        // A null listener is never stored, so get returns null here and the download is sent
        // without a callback.
        AppCenterAidlClient.getInstance().doAction(downloadMsg, listenerCallbacks.get(listener));
    }

    @Keep
    public void performDownloadClickByAppId(long appId, String sourceApkInfo, Listener listener) {
        //直接下载
        BaseAidlMsg downloadMsg = new BaseAidlMsg();
        // Same flow as performDownloadClick, keyed by app id: action 8002 for the download and
        // 9001 for the queued subscription.
        downloadMsg.action = 8002;
        downloadMsg.data = buildAppIdParams(appId);
        downloadMsg.sourceApkInfo = sourceApkInfo;

        if (listener != null && !listenerCallbacks.containsKey(listener)) {
            listenerCallbacks.put(listener, new DownloadCallback(listener));
            //订阅进度的消息，重连后重新发送
            BaseAidlMsg subscribeCurStatusMsg = new BaseAidlMsg();
            subscribeCurStatusMsg.action = 9001;
            subscribeCurStatusMsg.data = buildAppIdParams(appId);
            addPendingAction(subscribeCurStatusMsg, listenerCallbacks.get(listener));
        }

        AppCenterAidlClient.getInstance().doAction(downloadMsg, listenerCallbacks.get(listener));

    }


    @Keep
    public interface OnGetAppsListener {
        @Keep
        void onSuccess(List<SdkAppItem> appItems);

        @Keep
        void onError(int code, String errorMsg);
    }

    /**
     * @param isFromMeizuPhone 是否是魅族手机
     * @param oldImei          旧的imei
     * @param oldSn            旧的SN
     * @param max              批量获取最大数量
     * @param timeout          超时时间
     */
    @Keep
    public void getRecommendApps(boolean isFromMeizuPhone, String oldImei, String oldSn, int max, long timeout, OnGetAppsListener listener) {
        final BaseAidlMsg msg = new BaseAidlMsg();
        // A successful reply's data is parsed as a JSON array of SdkAppItem; with a null listener
        // the reply is dropped.
        msg.action = 1002;
        JSONObject inputObj = new JSONObject();
        inputObj.put("isFromMeizuPhone", isFromMeizuPhone);
        inputObj.put("oldImei", oldImei);
        inputObj.put("max", max);
        inputObj.put("timeout", timeout);
        inputObj.put("oldSn", oldSn);
        inputObj.put("sdkVersionCode", BuildVersion.getVersionCode());

        msg.data = inputObj.toString();
        AppCenterAidlClient.getInstance().doAction(msg, new ICommonCallback.Stub() {
            @Override
            public void onCallback(BaseAidlMsg resMsg) throws RemoteException {
                if (listener != null) {
                    if (resMsg.code == BaseAidlMsg.Code.SUCCESS) {
                        List<SdkAppItem> apps = JSON.parseArray(resMsg.data, SdkAppItem.class);
                        listener.onSuccess(apps);
                    } else {
                        listener.onError(resMsg.code, resMsg.data);
                    }
                }
            }
        });
    }

    /**
     * 提供的用于调用接口的方法
     *
     * @param api      调用的Mstore的接口
     * @param kvParams 接口参数表
     */
    @Keep
    public void requestApi(String api, Map<String, String> kvParams, Listener listener) {
        final BaseAidlMsg msg = new BaseAidlMsg();
        // kvParams is nested as a JSON object under params; the reply's code and data reach the
        // listener unchanged, with none of the unwrapping DownloadCallback does.
        msg.action = 9;
        JSONObject inputObj = new JSONObject();
        inputObj.put("api", api);
        inputObj.put("params", kvParams);
        msg.data = inputObj.toJSONString();
        AppCenterAidlClient.getInstance().doAction(msg, new ICommonCallback.Stub() {
            @Override
            public void onCallback(BaseAidlMsg resMsg) throws RemoteException {
                if (listener != null) {
                    listener.onCallback(resMsg.code, resMsg.data);
                }
            }
        });
    }

    @Keep
    public List<Pair<String, Integer>> getAllDownloadTasks() {
        // Blocks the calling thread for up to 1000 ms. The binder callback fills downloadTasks
        // under waitLock and notifies. If a reply has already arrived when the caller takes the
        // lock, it returns at once. Otherwise it waits, and an empty reply array leaves the list
        // empty until the full second has passed.
        final BaseAidlMsg msg = new BaseAidlMsg();
        msg.action = 10;
        final List<Pair<String, Integer>> downloadTasks = new ArrayList<>();
        AppCenterAidlClient.getInstance().doAction(msg, new ICommonCallback.Stub() {
            @Override
            public void onCallback(BaseAidlMsg baseAidlMsg) throws RemoteException {
                synchronized (waitLock) {
                    // Each array element must carry a pkg string and a version integer.
                    JSONArray jsonArray = JSONArray.parseArray(baseAidlMsg.data);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Pair<String, Integer> taskPair = new Pair<>(jsonObject.getString("pkg"), jsonObject.getInteger("version"));
                        downloadTasks.add(taskPair);
                    }
                    waitLock.notify();
                }
            }
        });

        synchronized (waitLock) {
            if (downloadTasks.size() <= 0) {
                try {
                    waitLock.wait(1000);
                } catch (InterruptedException e) {
                    // On interrupt the stack trace is printed and whatever has been collected so
                    // far is returned.
                    e.printStackTrace();
                }
            }
            return new ArrayList<>(downloadTasks);
        }
    }

    @Keep
    public void onRecommendAppExposure(String requestId, List<SdkAppItem> apps) {
        // A null list sends nothing, while an empty list is still sent; requestId is stored under
        // the pageName key, and apps is serialized to a string nested inside the outer JSON.
        if (apps == null) {
            return;
        }

        final BaseAidlMsg msg = new BaseAidlMsg();
        msg.action = 1003;
        JSONObject inputObj = new JSONObject();
        inputObj.put("pageName", requestId);
        inputObj.put("apps", JSON.toJSONString(apps));
        msg.data = inputObj.toString();
        AppCenterAidlClient.getInstance().doAction(msg, null);
    }

    @Keep
    public void batchInstallApps(String requestId, List<SdkAppItem> apps) {
        if (apps == null) {
            return;
        }

        final BaseAidlMsg msg = new BaseAidlMsg();
        // Same payload as exposure reporting plus sdkVersionCode, sent as action 1004 with no
        // reply handling.
        msg.action = 1004;
        JSONObject inputObj = new JSONObject();
        inputObj.put("pageName", requestId);
        inputObj.put("apps", JSON.toJSONString(apps));
        inputObj.put("sdkVersionCode", BuildVersion.getVersionCode());
        msg.data = inputObj.toString();
        AppCenterAidlClient.getInstance().doAction(msg, null);
    }

    @Keep
    public void onMovedAppReceived(boolean isFromMeizuPhone, List<Pair<String, Integer>> packageInfos) {
        // Null or empty input sends nothing.
        if (packageInfos == null || packageInfos.size() == 0) {
            return;
        }

        final BaseAidlMsg msg = new BaseAidlMsg();
        msg.action = 1005;
        JSONObject inputObj = new JSONObject();
        inputObj.put("isFromMeizuPhone", isFromMeizuPhone);
        inputObj.put("packageInfos", packageInfos);
        msg.data = JSON.toJSONString(inputObj);
        AppCenterAidlClient.getInstance().doAction(msg, null);
    }

    @Keep
    public void statistics(String actionName, String pageName, JSONObject properties) {
        final BaseAidlMsg msg = new BaseAidlMsg();
        // Every property value is turned into a string, and the properties object is serialized to
        // a string nested under properties.
        msg.action = 7;
        JSONObject inputObj = new JSONObject();
        inputObj.put(StatsConstants.ActionName, actionName);
        inputObj.put(StatsConstants.PageName, pageName);
        inputObj.put("properties", JSON.toJSONString(stringifyValues(properties)));
        msg.data = JSON.toJSONString(inputObj);
        AppCenterAidlClient.getInstance().doAction(msg, null);
    }

    @Keep
    public void deleteDownloadTask(List<String> packageNames) {
        // Null or empty input sends nothing; otherwise the names go as a JSON array with no
        // callback.
        if (packageNames == null || packageNames.size() == 0) {
            return;
        }

        final BaseAidlMsg msg = new BaseAidlMsg();
        msg.action = 8;
        JSONObject inputObj = new JSONObject();
        inputObj.put("packageNames", packageNames);
        msg.data = inputObj.toString();
        AppCenterAidlClient.getInstance().doAction(msg, null);
    }

    /**
     * Mutates the caller's object in place and returns it; for example {"n":3,"ok":true,"x":null}
     * becomes {"n":"3","ok":"true","x":"null"}. Null input is returned unchanged.
     */
    private JSONObject stringifyValues(JSONObject properties) {
        if (properties == null) {
            return properties;
        }

        Set<String> keys = properties.keySet();
        if (keys == null) {
            return properties;
        }

        for (String key : keys) {
            Object value = properties.get(key);
            if (!(value instanceof String)) {
                properties.put(key, String.valueOf(value));
            }
        }
        return properties;
    }

    /**
     * 构造获取应用参数
     *
     * @param packageName
     * @param versionCode
     * @param requestId
     * @return
     */
    private String buildPackageParams(String packageName, int versionCode, String requestId) {
        // Produces the keys packageName, versionCode, installType and sdkVersionCode, plus
        // requestId only when it is non-empty; for example ("a.b", 5, null) with installType 1
        // gives no requestId key.
        JSONObject object = new JSONObject();
        object.put("packageName", packageName);
        object.put("versionCode", versionCode);
        if (!TextUtils.isEmpty(requestId)) {
            object.put("requestId", requestId);
        }
        object.put("installType", installType);
        object.put("sdkVersionCode", BuildVersion.getVersionCode());
        return object.toString();
    }

    private String buildAppIdParams(long appId) {
        // Produces the keys appId, installType and sdkVersionCode; installType is read at call
        // time.
        JSONObject object = new JSONObject();
        object.put("appId", appId);
        object.put("installType", installType);
        object.put("sdkVersionCode", BuildVersion.getVersionCode());
        return object.toString();
    }


    /**
     * 注册指定应用的监听
     *
     * @param packageName pkg name
     * @param listener    Listener instance
     */
    @Keep
    public void registerListener(String packageName, int versionCode, Listener listener) {
        if (listener == null) {
            return;
        }
        //注册监听
        BaseAidlMsg registerMsg = new BaseAidlMsg();
        // Action 3 is sent on every call, but the queue keeps only the subscription made the first
        // time this listener was seen.
        registerMsg.action = 3;
        registerMsg.data = buildPackageParams(packageName, versionCode, null);

        if (!listenerCallbacks.containsKey(listener)) {
            listenerCallbacks.put(listener, new DownloadCallback(listener));
            addPendingAction(registerMsg, listenerCallbacks.get(listener));
        }

        AppCenterAidlClient.getInstance().doAction(registerMsg, listenerCallbacks.get(listener));
    }

    /**
     * 注销指定应用的监听
     *
     * @param packageName pkg name
     * @param listener    Listener instance
     */
    @Keep
    public void unRegisterListener(String packageName, int versionCode, Listener listener) {
        if (listener == null) {
            return;
        }

        //注销
        BaseAidlMsg unRegisterMsg = new BaseAidlMsg();
        // For a listener never registered, this returns before anything is sent.
        unRegisterMsg.action = 4;
        unRegisterMsg.data = buildPackageParams(packageName, versionCode, null);

        if (!listenerCallbacks.containsKey(listener)) {
            return;
        }

        // Unsubscribe goes out with the stored callback. The callback is then reset so later
        // replies reach no listener, its queue entry is dropped, and the map entry is removed.
        AppCenterAidlClient.getInstance().doAction(unRegisterMsg, listenerCallbacks.get(listener));


        DownloadCallback downloadCallback = listenerCallbacks.get(listener);
        //注销监听对象
        downloadCallback.reset();

        // Matching is by callback identity; only the newest queued entry for that callback is
        // removed.
        removePendingAction(unRegisterMsg, downloadCallback);

        listenerCallbacks.remove(listener);
    }

    /**
     * 注册全局监听
     *
     * @param listener Listener instance
     */
    @Keep
    public void registerGlobalListener(Listener listener) {
        if (listener == null) {
            return;
        }
        //注册监听
        BaseAidlMsg subscribeSdkEventMsg = new BaseAidlMsg();
        // Action 5 carries no data; like the other subscriptions, it is queued only on the
        // listener's first registration.
        subscribeSdkEventMsg.action = 5;

        if (!listenerCallbacks.containsKey(listener)) {
            listenerCallbacks.put(listener, new DownloadCallback(listener));
            addPendingAction(subscribeSdkEventMsg, listenerCallbacks.get(listener));
        }

        AppCenterAidlClient.getInstance().doAction(subscribeSdkEventMsg, listenerCallbacks.get(listener));
    }


    /**
     * 注销全局监听
     *
     * @param listener Listener instance
     */
    @Keep
    public void unRegisterGlobalListener(Listener listener) {
        if (listener == null) {
            return;
        }
        BaseAidlMsg unSubscribeSdkEventMsg = new BaseAidlMsg();
        // Mirrors unRegisterListener with action 6: send, reset the callback, drop the queue
        // entry, forget the listener.
        unSubscribeSdkEventMsg.action = 6;

        if (!listenerCallbacks.containsKey(listener)) {
            return;
        }

        DownloadCallback downloadCallback = listenerCallbacks.get(listener);
        AppCenterAidlClient.getInstance().doAction(unSubscribeSdkEventMsg, downloadCallback);

        //注销监听对象
        downloadCallback.reset();

        removePendingAction(unSubscribeSdkEventMsg, downloadCallback);

        listenerCallbacks.remove(listener);

    }


    /**
     * 是否有未发送的注册消息
     */
    private boolean hasPendingActions() {
        // True only while disconnected with at least one queued subscription.
        synchronized (mNeedReSendAction) {
            return disconnected && mNeedReSendAction != null && mNeedReSendAction.size() > 0;
        }
    }

    private void addPendingAction(BaseAidlMsg msg, DownloadCallback downloadCallback) {
        synchronized (mNeedReSendAction) {
            mNeedReSendAction.add(new Pair<>(msg, downloadCallback));
        }
    }

    private void removePendingAction(BaseAidlMsg msg, DownloadCallback downloadCallback) {
        synchronized (mNeedReSendAction) {
            // Scans from the end and stops at the first match, so at most one entry is removed.
            for (int i = mNeedReSendAction.size() - 1; i > -1; i--) {
                Pair<BaseAidlMsg, DownloadCallback> pair = mNeedReSendAction.get(i);
                if (pair.second == downloadCallback) {
                    mNeedReSendAction.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 将异常时待处理的消息，重新发送出去
     */
    private void resendPendingActions() {
        // Holds the queue lock for the whole replay, so no entry can be added or removed during
        // it.
        synchronized (mNeedReSendAction) {
            for (Pair<BaseAidlMsg, DownloadCallback> pair : mNeedReSendAction) {
                Log.d(TAG, "sendNeedReSendAction: msg : " + pair.first);
                AppCenterAidlClient.getInstance().doAction(pair.first, pair.second);
            }
        }
    }

    public int getInstallType() {
        return installType;
    }

    @Keep
    public void setInstallType(@InstallType int installType) {
        this.installType = installType;
    }

    /**
     * 连接断开时监听应用中心的启动广播
     */
    private void registerLaunchReceiver() {
        // Registers only after init and at most once until the matching unregister.
        if (!receiverRegistered && initialized) {
            receiverRegistered = true;
            tryRegisterReceiver(new IntentFilter(ACTION_MEIZU_APPCENTER_LAUNCH));
            Log.d(TAG, "registerAppCenterLaunchReciever: ");
        }
    }

    private void unregisterLaunchReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            tryUnRegisterReceiver();
            Log.d(TAG, "unregisterAppCenterLauncherReciever: ");
        }
    }

    /**
     * Failures are logged and swallowed, so a failed registration still leaves receiverRegistered
     * true.
     */
    private void tryRegisterReceiver(IntentFilter filter) {
        try {
            if (appContext != null) {
                appContext.registerReceiver(launchReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(TAG, "tryRegisterReceiver:" + e.toString());
        }
    }

    /**
     * Failures are logged and swallowed, so onDestroy and onConnected continue even if the
     * receiver was never registered.
     */
    private void tryUnRegisterReceiver() {
        try {
            if (appContext != null) {
                appContext.unregisterReceiver(launchReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "tryUnRegisterReceiver" + e.toString());
        }
    }

    @Keep
    public interface Listener {
        @Keep
        void onCallback(int code, String data);
    }

    /**
     * Binder stub that unwraps service replies before passing them to a Listener; reset detaches
     * the listener so a stub the service still holds delivers nothing.
     */
    @Keep
    static public class DownloadCallback extends ICommonCallback.Stub {


        /**
         * Guards mListener so that reset cannot interleave with a callback or equality check in
         * progress.
         */
        private Object lock = new Object();

        public Listener mListener;

        public DownloadCallback(Listener listener) {
            this.mListener = listener;
        }

        @Override
        public void onCallback(BaseAidlMsg baseMsg) throws RemoteException {
            //非错误回调忽略
            if (baseMsg.code == BaseAidlMsg.Code.SUCCESS && baseMsg.action > 9000) {
                // Successful replies with an action code above 9000, such as the 9001
                // subscription, never reach the listener.
                return;
            }
            // On success, data is a JSON object whose code field becomes the listener code, and
            // code and mstore_data are stripped; {"code":2,"pkg":"a","mstore_data":{}} yields
            // onCallback(2, {"pkg":"a"}), and a missing code yields 0. Failed replies pass the
            // message code and raw data.
            if (baseMsg.code == BaseAidlMsg.Code.SUCCESS) {
                JSONObject mstoreDataJson = JSON.parseObject(baseMsg.data);
                int code = mstoreDataJson.getIntValue("code");
                mstoreDataJson.remove("code");
                if (mstoreDataJson.containsKey("mstore_data")) {
                    mstoreDataJson.remove("mstore_data");
                }
                callback(code, mstoreDataJson.toString());
            } else {
                callback(baseMsg.code, baseMsg.data);
            }
        }

        /**
         * After reset, mListener is null and the reply is dropped.
         */
        private void callback(int code, String data) {
            synchronized (lock) {
                if (mListener != null) {
                    mListener.onCallback(code, data);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DownloadCallback that = (DownloadCallback) o;

            synchronized (lock) {
                if (mListener != null ? !mListener.equals(that.mListener) : that.mListener != null)
                    return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            synchronized (lock) {
                return mListener != null ? mListener.hashCode() : 0;
            }
        }

        public void reset() {
            synchronized (lock) {
                mListener = null;
            }
        }


    }

}
