package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.mason.meizu.reflect.RClass;
import com.mason.meizu.reflect.RInstance;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PackageInstallHelper {

    public interface InstallObserver {

        void installed(File apkFile, boolean success);

    }

    public static void installPackage(Context context, final File apkFile, final InstallObserver installObserver) {
        try {
            RClass rcls = new RClass(PackageManager.class);
            final int replaceFlag = (Integer) rcls.getValue("INSTALL_REPLACE_EXISTING");
            final int successCode = (Integer) rcls.getValue("INSTALL_SUCCEEDED");
            RInstance rins = new RInstance(context.getPackageManager());
            RClass observerCls = new RClass("android.content.pm.IPackageInstallObserver");
            Object observerObj = Proxy.newProxyInstance(observerCls.getClassObj().getClassLoader(),
                    new Class<?>[]{observerCls.getClassObj()},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            int result = (Integer) args[1];
                            if (installObserver != null) {
                                installObserver.installed(apkFile, result == successCode);
                            }
                            return null;
                        }
                    });
            rins.execute("installPackage",
                    new Object[]{Uri.class, Uri.fromFile(apkFile), observerCls, observerObj, int.class, replaceFlag, String.class, null});
        } catch (Exception e) {
            Log.e("PackageInstallHelper", e.toString());
            if (installObserver != null) installObserver.installed(apkFile, false);
        }
    }
}
