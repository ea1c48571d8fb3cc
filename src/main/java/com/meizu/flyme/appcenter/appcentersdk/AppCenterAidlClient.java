/*
 * A process-wide singleton that binds to the app center's service, found by intent action, and
 * forwards BaseAidlMsg requests through IAidlCommonService. init must run first: it stores the
 * application context, checks support and starts an asynchronous bind. Until onServiceConnected
 * sets mServerClient, doAction and getdata stamp each message with sender info and queue it in
 * mRequestCache, which is flushed when the connection arrives. The connection state, the queue and
 * the listener list are changed under syncObject everywhere except onDestroy. Registered listeners
 * are told of each connect and disconnect.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.meizu.flyme.appcenter.aidl.BaseAidlMsg;
import com.meizu.flyme.appcenter.aidl.IAidlCommonService;
import com.meizu.flyme.appcenter.aidl.ICommonCallback;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AppCenterAidlClient {

    private final String TAG = "AppCenterAidlClient";
    /**
     * One lock is shared by init, doAction, getdata, listener add and remove, and both connection
     * callbacks. So a request can never interleave with a connection change.
     */
    private final Object syncObject = new Object();
    public static final String ACTION = "com.meizu.flyme.appcenter.AidlCommonService";

    /**
     * This is true from a successful bindService until either connection callback or onDestroy. It
     * stops init from starting a second bind while one is pending.
     */
    private volatile boolean bindingService = false;
    /**
     * It is kept from the last init so that reconnects started by doAction or getdata bind with
     * the same priority flag.
     */
    private boolean bindWaivePriority = false;
    /**
     * This starts true and is recomputed by every init that is not short-circuited. Once false,
     * doAction and getdata report the error to the callback and do not retry init.
     */
    private boolean bSupportAidl = true;
    private Context mContext;
    private IAidlCommonService mServerClient;
    /**
     * This is filled from the first init's context and is kept afterwards, even if init later runs
     * with another context.
     */
    private String mPackageName = "";
    private String mSourceInfo = "";

    /**
     * Requests made while disconnected are held here and replayed in insertion order by
     * doCachedRequest.
     */
    private final List<Pair<BaseAidlMsg, ICommonCallback>> mRequestCache = new ArrayList<>();

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (syncObject) {
                Log.i(TAG, "onServiceConnected: ComponentName=" + componentName);
                setBindingService(false);
                mServerClient = IAidlCommonService.Stub.asInterface(iBinder);
                // The queue is flushed inside the lock and before listeners run. A doAction
                // arriving during the flush waits, so queued requests reach the service before
                // newer ones.
                doCachedRequest();
                // The loop iterates over a copy, so a listener can add or remove listeners from
                // its callback on this same thread without breaking the loop.
                for (ServiceConnectedChangeListener listener : new ArrayList<>(mServiceConnectedChangeListeners)) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (syncObject) {
                Log.i(TAG, "onServiceDisconnected: ComponentName=" + componentName);
                // Clearing both the binding flag and the client means the next doAction or getdata
                // finds no connection and no pending bind, so it calls init to bind again.
                setBindingService(false);
                if (mServerClient != null) {
                    mServerClient = null;
                }
                for (ServiceConnectedChangeListener listener : mServiceConnectedChangeListeners) {
                    listener.onDisconnected();
                }

            }
        }
    };
    /**
     * Double-checked locking; volatile makes sure other threads see a fully built instance.
     */
    private static volatile AppCenterAidlClient mInstance = null;

    private final List<ServiceConnectedChangeListener> mServiceConnectedChangeListeners = new ArrayList<>();

    private AppCenterAidlClient() {
    }

    @Keep
    public static AppCenterAidlClient getInstance() {
        if (mInstance == null) {
            synchronized (AppCenterAidlClient.class) {
                if (mInstance == null) {
                    mInstance = new AppCenterAidlClient();
                }
            }
        }
        return mInstance;
    }

    @Keep
    public boolean init(Context context, boolean bindWaivePriority) {
        synchronized (syncObject) {
            this.bindWaivePriority = bindWaivePriority;
            if (context == null) {
                throw new IllegalArgumentException("context can not be null!");
            }
            // 如果已经初始化了，就不用再初始化了
            if (mServerClient != null && context.getApplicationContext().equals(mContext)) {
                return true;
            }
            mContext = context.getApplicationContext();
            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = mContext.getPackageName();
                Log.d(TAG, "init: packageName = " + mPackageName);
            }
            setbSupportAidl(SdkUtils.isAppCenterSupported(mContext));
            if (!isbSupportAidl()) {
                return false;
            }
            if (mServerClient == null && !isBindingService()) {
                Intent intent = getExplicitIntent(context);
                if (intent != null) {
                    Log.i(TAG, "intent is not null");
                    // BIND_AUTO_CREATE starts the service if it is not running.
                    // BIND_WAIVE_PRIORITY asks the system not to raise the service's priority to
                    // match this app.
                    int flag = Context.BIND_AUTO_CREATE;
                    if (bindWaivePriority) {
                        flag |= Context.BIND_WAIVE_PRIORITY;
                    }
                    boolean ret = mContext.bindService(intent, mServiceConnection, flag);
                    // If bindService returns false, no connection callback will come, so the flag
                    // stays false and the caller gets false.
                    setBindingService(ret);
                    return ret;
                } else {
                    Log.e(TAG, "intent is null");
                    // With no usable service, support stays off until a later init finds one.
                    setbSupportAidl(false);
                }
                return false;
            }
            // A bind is already pending, so requests made now will be queued.
            return true;
        }
    }

    /**
     * Unbinds whenever a context was set, whether connected, pending or disconnected. Queued
     * requests are discarded without notifying their callbacks.
     */
    public void onDestroy(){
        if (mContext != null) {
            try {
                // unbindService throws IllegalArgumentException when this connection is not bound,
                // for example after a failed bind. The exception is caught so the rest of the
                // cleanup still runs.
                mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mServerClient = null;
            setBindingService(false);
        }
        mServiceConnectedChangeListeners.clear();
        mRequestCache.clear();
    }

    /**
     * Returns null unless exactly one service answers ACTION and it belongs to
     * SdkUtils.getAppCenterPackageName. If two packages export the action, the result is null and
     * init marks the feature unsupported.
     */
    public Intent getExplicitIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, 0);
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return null;
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            if (TextUtils.equals(packageName, SdkUtils.getAppCenterPackageName(context))) {
                ComponentName component = new ComponentName(packageName, className);
                Intent explicitIntent = new Intent(intent);
                explicitIntent.setComponent(component);
                return explicitIntent;
            }
        }
        return null;
    }

    @Keep
    public void doAction(BaseAidlMsg msg, ICommonCallback callback) {
        synchronized (syncObject) {
            msg.sourceApk = mPackageName;
            if (TextUtils.isEmpty(msg.sourceApkInfo)) {
                msg.sourceApkInfo = mSourceInfo;
            }
            if (mServerClient != null) {
                try {
                    mServerClient.doAction(msg, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "doAction: aidl service is not connected and try reconnect and cached current msg ");
                if (!isbSupportAidl()) {
                    notifyUnSupport(callback);
                    return;
                }
                if (!isBindingService() && !init(mContext, bindWaivePriority)) {
                    notifyUnSupport(callback);
                    return;
                }
                Log.i(TAG, "doAction: add msg to mRequestCache");
                mRequestCache.add(Pair.create(msg, callback));
            }
        }
    }

    /**
     * Unlike doAction, this always overwrites sourceApkInfo with mSourceInfo. A reply is returned
     * only when connected. Otherwise it returns null and the queued request is later replayed
     * through doAction, so any answer comes only through the callback.
     */
    public BaseAidlMsg getdata(BaseAidlMsg msg, ICommonCallback callback) {
        synchronized (syncObject) {
            msg.sourceApk = mPackageName;
            msg.sourceApkInfo = mSourceInfo;
            if (mServerClient != null) {
                try {
                    return mServerClient.getData(msg, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
            if (!isbSupportAidl()) {
                notifyUnSupport(callback);
                return null;
            }
            if (!isBindingService() && !init(mContext, bindWaivePriority)) {
                notifyUnSupport(callback);
                return null;
            }
            synchronized (mRequestCache) {
                mRequestCache.add(Pair.create(msg, callback));
            }
            return null;
        }
    }

    /**
     * A null callback is skipped. Otherwise the callback receives a message with code ERROR and an
     * explanatory text.
     */
    private void notifyUnSupport(ICommonCallback callback) {
        if (callback == null) {
            return;
        }
        BaseAidlMsg msg = new BaseAidlMsg();
        msg.code = BaseAidlMsg.Code.ERROR;
        msg.data = "appcenter's version is too lower,so it can not support this function";
        try {
            callback.onCallback(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called only from onServiceConnected, under syncObject and right after mServerClient
     * is set. A RemoteException on one request does not stop the rest, and the queue is emptied
     * afterwards.
     */
    private void doCachedRequest() {
        Log.i(TAG, "doCachedRequest: mRequestCache'size = " + mRequestCache.size());
        for (Pair<BaseAidlMsg, ICommonCallback> pair : mRequestCache) {
            try {
                mServerClient.doAction(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mRequestCache.clear();
    }

    public boolean isBindingService() {
        return bindingService;
    }

    public void setBindingService(boolean bindingService) {
        this.bindingService = bindingService;
        Log.e(TAG, "setBindingService = [" + bindingService + "]");
    }

    public boolean isbSupportAidl() {
        return bSupportAidl;
    }

    public void setbSupportAidl(boolean bSupportAidl) {
        this.bSupportAidl = bSupportAidl;
        Log.e(TAG, "setbSupportAidl = [" + bSupportAidl + "]");
    }

    /**
     * Null is ignored and duplicates are allowed, so a listener added twice hears each event
     * twice. Removing it drops one occurrence.
     */
    public void addServiceConnectedChangeListener(ServiceConnectedChangeListener onServiceConnectedChange) {
        synchronized (syncObject) {
            if (onServiceConnectedChange == null) {
                return;
            }
            mServiceConnectedChangeListeners.add(onServiceConnectedChange);
        }
    }

    public void removeServiceConnectedChangeListener(ServiceConnectedChangeListener onServiceConnectedChange) {
        synchronized (syncObject) {
            if (onServiceConnectedChange == null) {
                return;
            }
            mServiceConnectedChangeListeners.remove(onServiceConnectedChange);
        }
    }

    /**
     * Both callbacks run while syncObject is held, so a slow listener delays every doAction and
     * getdata caller.
     */
    public interface ServiceConnectedChangeListener {
        void onConnected();

        void onDisconnected();
    }

    public String getSourceInfo() {
        return mSourceInfo;
    }

    /**
     * Null or empty input is ignored, so once set the source info cannot be cleared back to "".
     */
    public void setSourceInfo(String sourceInfo) {
        if (!TextUtils.isEmpty(sourceInfo)) {
            mSourceInfo = sourceInfo;
        }
    }
}
