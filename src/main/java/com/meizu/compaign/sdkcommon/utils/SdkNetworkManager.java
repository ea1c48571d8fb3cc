package com.meizu.compaign.sdkcommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class SdkNetworkManager extends BroadcastReceiver {

    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;

    public static final int NETWORK_TYPE_UNKNOWN = 100;

    /**
     * 网络改变时候调用的监听函数
     */
    public interface INetworkChangeListener {
        /**
         * 网络改变
         *
         * @param networkType 获取当前网络类型
         * @param networkName 获取当前网络类型字串
         * @param networkMode 获取当前网络类型扩展信息
         */
        void onChange(int networkType, String networkName, String networkMode);
    }

    private static volatile SdkNetworkManager sManager = null;
    private static String[] wapGroup = {"cmwap", "3gwap", "uniwap", "ctwap",};
    private static Integer[] mobile2GGroup = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN};

    private static Integer[] mobile3GGroup = {TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPA};

    public static SdkNetworkManager getInstance(Context context) {
        if (null == sManager) {
            synchronized (SdkNetworkManager.class) {
                if (null == sManager) {
                    sManager = new SdkNetworkManager(context.getApplicationContext());
                }
            }
        }

        return sManager;
    }

    ConnectivityManager connectivityManager = null;

    private int mNetworkType = NETWORK_TYPE_NONE;
    private String mNetworkMode = null;

    private List<INetworkChangeListener> mListeners = new ArrayList<>();

    private SdkNetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        updateNetwork();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 只有网络类型或网络扩展信息改变的时候
     * 才返回true
     */
    private synchronized boolean updateNetwork() {
        int oldNetworkType = mNetworkType;
        String oldNetworkMode = mNetworkMode;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (isAvailable(info)) {
            if (isWifi(info)) {
                mNetworkType = NETWORK_TYPE_WIFI;
                mNetworkMode = null;
            } else if (isMobile2G(info)) {
                mNetworkType = NETWORK_TYPE_2G;
                mNetworkMode = info.getExtraInfo();
            } else if (isMobile3G(info)) {
                mNetworkType = NETWORK_TYPE_3G;
                mNetworkMode = info.getExtraInfo();
            } else if (isMobile4G(info)) {
                mNetworkType = NETWORK_TYPE_4G;
                mNetworkMode = info.getExtraInfo();
            } else {
                mNetworkType = NETWORK_TYPE_UNKNOWN;
                mNetworkMode = info.getExtraInfo();
            }
        } else {
            mNetworkType = NETWORK_TYPE_NONE;
            mNetworkMode = null;
        }

        return !((oldNetworkType == mNetworkType) && CommonUtils.equals(oldNetworkMode, mNetworkMode));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (updateNetwork()) {
                for (INetworkChangeListener listener : new ArrayList<INetworkChangeListener>(mListeners)) {
                    listener.onChange(mNetworkType, getNetworkName(), mNetworkMode);
                }
            }
        }
    }

    public void addListener(INetworkChangeListener listener) {
        if ((null != listener) && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(INetworkChangeListener listener) {
        if ((null != listener) && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public String getNetworkName() {
        String networkString;
        switch (mNetworkType) {
            case NETWORK_TYPE_NONE: {
                networkString = "none";
            }
            break;
            case NETWORK_TYPE_WIFI: {
                networkString = "wifi";
            }
            break;
            case NETWORK_TYPE_2G: {
                networkString = "2g";
            }
            break;
            case NETWORK_TYPE_3G: {
                networkString = "3g";
            }
            break;
            case NETWORK_TYPE_4G: {
                networkString = "4g";
            }
            break;
            default: {
                networkString = "unknown";
            }
            break;
        }
        return networkString;
    }

    public String getNetworkMode() {
        return mNetworkMode;
    }

    public String getShortNetworkMode() {
        String ret = null;
        if (null == mNetworkMode) {
            ret = null;
        } else if (contains(wapGroup, mNetworkMode)) {
            ret = "wap";
        } else {
            ret = "net";
        }

        return ret;
    }

    public boolean isNetworkAvailable() {
        return mNetworkType > NETWORK_TYPE_NONE;
    }

    public boolean isMobileNetwork() {
        return mNetworkType > NETWORK_TYPE_WIFI;
    }

    public boolean isWlanNetwork() {
        return mNetworkType == NETWORK_TYPE_WIFI;
    }

    public static <T> boolean contains(T[] arr, T targetValue) {
        for (T s : arr) {
            if (s == targetValue)
                return true;

            if (s.hashCode() == targetValue.hashCode()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAvailable(NetworkInfo info) {
        return (null != info) && info.isAvailable();
    }

    private boolean isWifi(NetworkInfo info) {
        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private boolean isMobile2G(NetworkInfo info) {
        return contains(mobile2GGroup, info.getSubtype());
    }

    private boolean isMobile3G(NetworkInfo info) {
        return contains(mobile3GGroup, info.getSubtype());
    }

    private boolean isMobile4G(NetworkInfo info) {
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
