package com.meizu.gslb2;

import java.util.LinkedList;
import java.util.List;

class DomainIpInfo {
    private String mDomain;
    private String mKey;
    private long mTtl;
    private long mLoadTime;
    final LinkedList<IpInfo> mIpInfos = new LinkedList<IpInfo>();

    DomainIpInfo(String domain, String key, long ttl, long loadTime) {
        mDomain = domain;
        mKey = key;
        mTtl = ttl;
        mLoadTime = loadTime;
    }

    String getDomain() {
        return mDomain;
    }

    String getKey() {
        return mKey;
    }

    boolean isExpired() {
        return System.currentTimeMillis() >= mLoadTime + mTtl;
    }

    void addIpInfo(List<IpInfo> ipInfos) {
        synchronized (mIpInfos) {
            mIpInfos.addAll(ipInfos);
        }
    }

    IpInfo getIpInfo() {
        synchronized (mIpInfos) {
            for (IpInfo ipInfo : mIpInfos) {
                if (ipInfo.isAvailable()) return ipInfo;
            }
        }
        return null;
    }
}
