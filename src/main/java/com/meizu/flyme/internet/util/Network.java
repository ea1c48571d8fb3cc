package com.meizu.flyme.internet.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    public static class Info {
        public int type;
        public int subType;
        public boolean isConnected;
        public String key;
    }

    @SuppressWarnings("MissingPermission")
    public static Info info(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) return null;
        Info info = new Info();
        info.type = networkInfo.getType();
        info.subType = networkInfo.getSubtype();
        info.isConnected = networkInfo.isConnected();
        info.key = networkInfo.getTypeName() + "_" + networkInfo.getSubtypeName() + "_" + networkInfo.getExtraInfo();
        return info;
    }
}
