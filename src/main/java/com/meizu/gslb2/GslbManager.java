/*
 * Entry point of the component. A GslbManager bundles the context, HTTP executor, thread pool,
 * logging, usage reporting, storage choice and event listener, and its Converter reads them back
 * through package-private accessors. convert() delegates to that Converter. Instances come from
 * the context-only constructor or the Builder, and null collaborators get defaults. Each instance
 * registers itself in a static list so GslbDataRefreshReceiver can reach all of them to invalidate
 * cached domains.
 */
package com.meizu.gslb2;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.flyme.internet.ssl.SSLExtensionSocketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocketFactory;

public class GslbManager {
    /**
     * Every manager built is added here and none is removed; access is guarded by synchronizing on
     * the list.
     */
    static List<GslbManager> sManagerList = new ArrayList<GslbManager>();
    private Context mContext;
    private GslbUsageProxy mUsage;
    private GslbLogProxy mLogProxy;
    private ServerRequest.IExecutor mExecutor;
    private Executor mThreadPool;
    /**
     * Longest time in milliseconds convert() waits for a ConvertTask; 500 by default.
     */
    private long mConvertTimeoutMilli;
    private Converter mConverter;
    /**
     * One monitor object per domain, created lazily by getLock under the manager's own monitor.
     */
    private Map<String, Object> mLocks = new HashMap<String, Object>();
    private boolean mGlobalStorageEnable;
    private String mGlobalStorageSubDir = "";
    private IEventListener mEventListener;

    /**
     * Null unless the persistent SSL session cache is enabled.
     */
    private     SSLSocketFactory mSslSocketFactory;


    private GslbManager(Context context,
                        ServerRequest.IExecutor executor,
                        IUsage usage,
                        ILogger logger,
                        Executor threadPool,
                        long convertTimeoutMilli,
                        boolean globalStorageEnable,
                        String globalStorageSubDir,
                        boolean persistentSslSessionCacheEnable,
                        IEventListener eventListener
    ) {
        mContext = context.getApplicationContext();
        if (persistentSslSessionCacheEnable) mSslSocketFactory = new
                SSLExtensionSocketFactory(mContext);
        // A null executor falls back to UrlExecutor, which gets the SSL factory even when it is
        // null; a null pool falls back to ThreadPool below.
        mExecutor = (executor == null) ? new UrlExecutor(mSslSocketFactory) : executor;
        mUsage = new GslbUsageProxy(mContext, usage);
        mLogProxy = new GslbLogProxy(logger);
        if (threadPool == null) {
            mThreadPool = new ThreadPool();
        } else {
            mThreadPool = threadPool;
        }
        mConvertTimeoutMilli = convertTimeoutMilli;
        mGlobalStorageEnable = globalStorageEnable;
        // A null or empty value keeps the empty sub-directory.
        if (!TextUtils.isEmpty(globalStorageSubDir)) {
            mGlobalStorageSubDir = globalStorageSubDir;
        }
        mEventListener = new GslbEventListenerProxy(eventListener);
        // Created last because Converter's constructor reads the context, storage flag and
        // sub-directory through the accessors.
        mConverter = new Converter(this);

        synchronized (sManagerList) {
            sManagerList.add(this);
        }
    }

    public GslbManager(Context context) {
        // Defaults: 500 ms timeout, preference storage, no SSL session cache, and no custom
        // executor, pool, logger, usage or listener.
        this(context, null, null, null, null, 500, false, null, false, null);
    }

    Context context() {
        return mContext;
    }

    ServerRequest.IExecutor executor() {
        return mExecutor;
    }

    long convertTimeout() {
        return mConvertTimeoutMilli;
    }

    Executor threadPool() {
        return mThreadPool;
    }

    GslbLogProxy logger() {
        return mLogProxy;
    }

    GslbUsageProxy usage() {
        return mUsage;
    }

    boolean globalStorageEnable() {
        return mGlobalStorageEnable;
    }

    String globalStorageSubDir() {
        return mGlobalStorageSubDir;
    }

    public IEventListener eventListener() {
        return mEventListener;
    }

    /**
     * Converter.removeConvertCache handles the key as a domain.
     */
    void remove(String key) {
        mConverter.removeConvertCache(key);
    }

    /**
     * Synchronized so concurrent first calls for one domain get a single lock object, shared by
     * all params variants of that domain.
     */
    synchronized Object getLock(String domain) {
        Object lock = mLocks.get(domain);
        if (lock == null) {
            lock = new Object();
            mLocks.put(domain, lock);
        }
        return lock;
    }

    public SSLSocketFactory sslSocketFactory() {
        return mSslSocketFactory;
    }

    public IpInfo convert(String domain, Map<String, String> customerParams) {
        return mConverter.convert(domain, customerParams);
    }

    /**
     * Uses null customer params, so the cache key is the domain plus GslbUtil's signature of null.
     */
    public IpInfo convert(String domain) {
        return convert(domain, null);
    }

    public static class Builder {
        private Context mContext;
        private ServerRequest.IExecutor mExecutor;
        private IUsage mUsage;
        private ILogger mLogger;
        private Executor mThreadPool;
        /**
         * Same 500 ms default as the context-only constructor.
         */
        private long mConvertTimeoutMilli = 500L;
        private String mGlobalStorageSubDir = "";
        private boolean mGlobalStorageEnable;
        private IEventListener mEventListener;

        private boolean mPersistentSslSessionCacheEnable = false;

        public Builder(Context context) {
            if (context == null) throw new NullPointerException("context must not be null");
            mContext = context;
        }

        public Builder executor(ServerRequest.IExecutor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder usage(IUsage usage) {
            mUsage = usage;
            return this;
        }

        public Builder globalStorageEnable(boolean enable) {
            mGlobalStorageEnable = enable;
            return this;
        }

        /**
         * A null or empty subDir leaves the constructor's empty default in place.
         */
        public Builder globalStorageEnable(boolean enable, String subDir) {
            mGlobalStorageEnable = enable;
            mGlobalStorageSubDir = subDir;
            return this;
        }

        public Builder logger(ILogger logger) {
            mLogger = logger;
            return this;
        }

        public Builder threadPool(Executor threadPool) {
            mThreadPool = threadPool;
            return this;
        }

        public Builder convertTimeout(long milli) {
            mConvertTimeoutMilli = milli;
            return this;
        }

        public Builder persistentSslSessionCacheEnable(boolean enable) {
            mPersistentSslSessionCacheEnable = enable;
            return this;
        }

        public Builder eventListener(IEventListener eventListener) {
            mEventListener = eventListener;
            return this;
        }

        /**
         * Each call builds and registers a new manager with its own Converter, while Converter's
         * static caches stay shared.
         */
        public GslbManager build() {
            return new GslbManager(mContext, mExecutor, mUsage, mLogger, mThreadPool, mConvertTimeoutMilli, mGlobalStorageEnable, mGlobalStorageSubDir, mPersistentSslSessionCacheEnable, mEventListener);
        }
    }

}
