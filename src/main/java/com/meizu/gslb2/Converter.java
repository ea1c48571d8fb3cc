/*
 * Resolves a domain to an IpInfo through two cache levels. convert reads an in-memory map first.
 * On a miss it submits a ConvertTask to the manager's thread pool, waits on the per-domain lock
 * for up to the convert timeout, and then reads the map again. The task loads a stored server
 * response, or asks ServerRequest when none is usable, and reports the available IPs to the event
 * listener. It then puts the result, or an empty placeholder, into the map and wakes the waiters.
 * Both maps are static, so all Converter instances share them under the key domain plus
 * customer-params signature.
 */
package com.meizu.gslb2;

import com.meizu.storage2.GlobalStorage;
import com.meizu.storage2.IStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class Converter {
    /**
     * One task per cache key, created on first need and never removed; since the map is static,
     * later Converters reuse the task, which runs with the storage and server request of the
     * Converter that created it.
     */
    private static Map<String, ConvertTask> mConvertTaskMap = new HashMap<String, ConvertTask>();
    private static Map<String, DomainIpInfo> mCachedDomainIpInfo = new HashMap<String, DomainIpInfo>();
    private ServerRequest mServerRequest;
    private GslbManager mGslbManager;
    private IStorage mStorage;

    public Converter(GslbManager gslbManager) {
        mGslbManager = gslbManager;
        mServerRequest = new ServerRequest(mGslbManager);

        if (mGslbManager.globalStorageEnable()) {
            mStorage = new GlobalStorage(Constants.storageDir + mGslbManager.globalStorageSubDir(), "gslb_global_storage");
        } else {
            mStorage = new GslbPreferenceStorage(mGslbManager.context(), "com.meizu.gslb.v2.1");
        }
    }

    /**
     * Returns an IpInfo only for an unexpired entry that yields one; an expired entry is removed
     * here, which lets the next ConvertTask run convert again.
     */
    private IpInfo get(String cacheKey, String logStr) {
        synchronized (mCachedDomainIpInfo) {
            DomainIpInfo domainIpInfo = mCachedDomainIpInfo.get(cacheKey);
            if (domainIpInfo != null) {
                if (!domainIpInfo.isExpired()) {
                    IpInfo ipInfo = domainIpInfo.getIpInfo();
                    if (ipInfo != null) {
                        mGslbManager.logger().i(logStr);
                        return ipInfo;
                    }
                } else {
                    mGslbManager.logger().w(logStr + " expired, remove it!");
                    mCachedDomainIpInfo.remove(cacheKey);
                }
            }
            return null;
        }
    }

    private ConvertTask getConvertTask(Object lock, String domain, String cacheKey, Map<String, String> customerParams) {
        synchronized (mConvertTaskMap) {
            ConvertTask task = mConvertTaskMap.get(cacheKey);
            if (task == null) {
                task = new ConvertTask(lock, domain, cacheKey, customerParams);
                mConvertTaskMap.put(cacheKey, task);
            }
            return task;
        }
    }

    /**
     * The key is rebuilt from the params currently registered in GlobalConfiguration, so it only
     * matches conversions that used those same params.
     */
    void removeConvertCache(String domain) {
        Map<String, String> customerParams = GlobalConfiguration.getInstance().getCustomerParams(domain);
        String cacheKey = domain + GslbUtil.generateSign(customerParams);
        mStorage.remove(cacheKey);
        synchronized (mCachedDomainIpInfo) {
            mCachedDomainIpInfo.remove(cacheKey);
        }
    }

    public IpInfo convert(final String domain, final Map<String, String> customerParams) {
        final String cacheKey = domain + GslbUtil.generateSign(customerParams);
        final Object lock = mGslbManager.getLock(domain);

        IpInfo ipInfo = get(cacheKey, "convert " + domain + " from cache[0]");
        if (ipInfo != null) return ipInfo;
        // Submitting while holding the lock means the task's notifyAll, which needs the same lock,
        // cannot slip in before wait starts.
        synchronized (lock) {
            mGslbManager.threadPool().execute(getConvertTask(lock, domain, cacheKey, customerParams));
            try {
                // Notify, timeout and interrupt all lead to the second cache read, which decides
                // the result and is null if no entry is ready yet.
                lock.wait(mGslbManager.convertTimeout());
            } catch (InterruptedException e) {
                // Fall through to the cache lookup below
            }
        }
        ipInfo = get(cacheKey, "convert " + domain + " from cached[1]!");
        return ipInfo;
    }

    private class ConvertTask implements Runnable {
        String domain;
        String cacheKey;
        Object lock;
        /**
         * True only while run() is inside its synchronized block, so a duplicate submission of
         * this task returns without converting.
         */
        boolean converting;
        Map<String, String> customerParams;

        ConvertTask(Object lock, String domain, String cacheKey, Map<String, String> customerParams) {
            this.lock = lock;
            this.domain = domain;
            this.cacheKey = cacheKey;
            this.customerParams = customerParams;
        }

        /**
         * Only IPs still marked available are passed, in list order; an empty list is still
         * reported.
         */
        private void callbackAppIps(DomainIpInfo domainIpInfo, boolean fromCache) {
            List<String> ips = new ArrayList<String>();
            if (domainIpInfo.mIpInfos.size() > 0) {
                for (IpInfo ipInfo : domainIpInfo.mIpInfos) {
                    if (ipInfo.isAvailable()) ips.add(ipInfo.getIp());
                }
            }
            mGslbManager.eventListener().onGslbResponse(domainIpInfo.getDomain(), ips, fromCache);
        }

        private void convert() {
            JSONObject response = null;
            DomainIpInfo domainIpInfo = null;
            byte[] globalStorageJson = mStorage.get(cacheKey);
            if (globalStorageJson != null && globalStorageJson.length > 0) {
                String str = new String(globalStorageJson);
                mGslbManager.logger().d("load response:" + str);
                try {
                    response = new JSONObject(str);
                } catch (JSONException e) {
                    mGslbManager.logger().e("load from global storage", e);
                }
            }
            if (response != null) {
                try {
                    domainIpInfo = ServerResponseParser.parser(response);
                    if (domainIpInfo != null) {
                        callbackAppIps(domainIpInfo, true);
                    }
                    mGslbManager.logger().i("convert " + domain + " from global storage success");
                } catch (JSONException e) {
                    mGslbManager.logger().e("parser from storage response", e);
                    // A stored response that fails to parse is deleted so later runs stop retrying
                    // it; this run still falls through to the server.
                    if (globalStorageJson != null) {
                        mStorage.remove(cacheKey);
                    }
                }
            }
            if (domainIpInfo == null) {
                try {
                    response = mServerRequest.getIpsByDomain(domain, cacheKey, customerParams);
                    if (response != null) {
                        mGslbManager.logger().i("convert " + domain + " from server success");
                        // Stored before parsing, so an unparsable response is kept until a later
                        // load fails on it and removes it.
                        mStorage.set(cacheKey, response.toString().getBytes());
                        domainIpInfo = ServerResponseParser.parser(response);
                        if (domainIpInfo != null) {
                            callbackAppIps(domainIpInfo, false);
                        }
                    } else {
                        mGslbManager.logger().i("convert " + domain + " from server failed");
                    }
                } catch (Exception e) {
                    mGslbManager.logger().e("convert " + domain + " form server", e);
                }
            }
            if (domainIpInfo == null) {
                // Placeholder for a failed conversion with ttl 120 (2 * 60); while it is in the
                // map, run() sees the key and only wakes waiters, so the server is asked again
                // only after get() drops it as expired.
                long ttl = 2 * 60;
                domainIpInfo = new DomainIpInfo(domain, cacheKey, ttl, System.currentTimeMillis());
            }
            synchronized (mCachedDomainIpInfo) {
                mCachedDomainIpInfo.put(cacheKey, domainIpInfo);
            }
            // Wakes every convert() waiting on this domain's lock, whatever customer params it
            // used.
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            // The unlocked check lets a duplicate run skip the monitor; the check is repeated
            // under the monitor because two threads can pass the first one together.
            if (converting == false) {
                synchronized (this) {
                    if (converting == false) {
                        mGslbManager.logger().d("ready to convert");
                        converting = true;
                        boolean hasKey = false;
                        synchronized (mCachedDomainIpInfo) {
                            hasKey = mCachedDomainIpInfo.containsKey(cacheKey);
                        }
                        mGslbManager.logger().d("hasKey = " + hasKey);
                        // A present key means an earlier run already filled the entry, so waiters
                        // are only woken.
                        if (!hasKey) {
                            convert();
                        } else {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                        converting = false;
                    } else {
                        mGslbManager.logger().d("convert running[1] in synchronized block");
                    }
                }
            } else {
                mGslbManager.logger().d("convert running[0]");
            }
        }
    }
}
