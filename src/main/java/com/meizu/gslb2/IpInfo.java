/*
 * Tracks the health of one IP in a DomainIpInfo. onResponseCode classifies an HTTP status with
 * ResponseAnalyzer and updates three counters and the availability flag. On anything but SUCCESS
 * it moves this IP to the tail of its domain's list, or drops it from the list once unavailable.
 */
package com.meizu.gslb2;

public class IpInfo {
    /**
     * Limits are inclusive: since the last SUCCESS, the IP turns unavailable on the 3rd error, 5th
     * weak error or 7th weak success.
     */
    private static final int MAX_SERVER_IP_ERROR_COUNT = 2;
    private static final int MAX_SERVER_IP_ERROR_WEAK_COUNT = 4;
    private static final int MAX_SERVER_IP_SUCCESS_WEAK_COUNT = 6;
    private String mIp;
    private int mErrorCount;
    private int mWeakErrorCount;
    private int mWeakSuccessCount;
    private boolean mAvailable = true;
    private DomainIpInfo mDomainIpInfo;

    IpInfo(DomainIpInfo domainIpInfo, String ip, int error, int errorWeak, int weakSuccess) {
        mDomainIpInfo = domainIpInfo;
        mIp = ip == null ? null : ip.trim();
        mErrorCount = error;
        mWeakSuccessCount = weakSuccess;
        mWeakErrorCount = errorWeak;
        updateAvailability();
    }

    IpInfo(DomainIpInfo domainInfo, String ip) {
        this(domainInfo, ip, 0, 0, 0);
    }

    public String getIp() {
        return mIp;
    }

    boolean isAvailable() {
        return mAvailable;
    }

    /**
     * Available only while all three counters are within their limits; recomputed purely from the
     * counters.
     */
    void updateAvailability() {
        if (!(mErrorCount <= MAX_SERVER_IP_ERROR_COUNT
                && mWeakErrorCount <= MAX_SERVER_IP_ERROR_WEAK_COUNT
                && mWeakSuccessCount <= MAX_SERVER_IP_SUCCESS_WEAK_COUNT)) {
            mAvailable = false;
        } else {
            mAvailable = true;
        }
    }

    /**
     * Returns true only for SUCCESS, which resets every counter. Example: two 500 responses leave
     * the IP available but last in the list; a third makes it unavailable and removes it from the
     * list.
     */
    public boolean onResponseCode(int code) {
        ResponseAnalyzer.AnalyzeResult result = ResponseAnalyzer.analyze(mDomainIpInfo.getDomain(), code);
        switch (result) {
            case SUCCESS:
                mErrorCount = 0;
                mWeakErrorCount = 0;
                mWeakSuccessCount = 0;
                mAvailable = true;
                break;
            case SUCCESS_WEAK:
                mWeakSuccessCount++;
                updateAvailability();
                break;
            case ERROR:
                mErrorCount++;
                updateAvailability();
                break;
            case ERROR_WEAK:
                mWeakErrorCount++;
                updateAvailability();
                break;
        }
        if (result == ResponseAnalyzer.AnalyzeResult.SUCCESS) {
            return true;
        } else {
            synchronized (mDomainIpInfo.mIpInfos) {
                mDomainIpInfo.mIpInfos.remove(this);
                if (isAvailable()) {
                    mDomainIpInfo.mIpInfos.addLast(this);
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        return "IpInfo{" +
                "mIp='" + mIp + '\'' +
                ", mAvailable=" + mAvailable +
                ", mErrorCount=" + mErrorCount +
                ", mWeakErrorCount=" + mWeakErrorCount +
                ", mWeakSuccessCount=" + mWeakSuccessCount +
                '}';
    }
}
