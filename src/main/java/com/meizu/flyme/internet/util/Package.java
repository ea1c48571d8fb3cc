package com.meizu.flyme.internet.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class Package {
    public static class Version {
        public String name;
        public int code;
    }

    public static Version version(Context context) {
        Version version = new Version();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version.name = info.versionName;
            version.code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            version.name = "";
        }
        if (version.name == null) version.name = "";
        return version;
    }

    public static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean debuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
