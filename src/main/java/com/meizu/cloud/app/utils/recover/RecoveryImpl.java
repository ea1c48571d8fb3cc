/*
 * Starts an activity of a given package to bring back an uninstalled app, and reports whether a
 * package is installed through PackageManagerHelper. Both launch variants build an Intent limited
 * to the package, target className when it is non-empty, call setForceMode(true) on the intent by
 * reflection, and start it. Any exception is printed and swallowed, so callers never see a
 * failure.
 */
package com.meizu.cloud.app.utils.recover;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.open.pay.sdk.joor.Reflect;

/**
 * 恢复工具类
 */
public class RecoveryImpl implements IRecovery {

    @Override
    public void recover(
        @NonNull Activity activity,
        @NonNull String packageName,
        @Nullable String className
    ) {
        try {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            // With a null or empty className the intent carries only the package name and no
            // explicit component.
            if (!TextUtils.isEmpty(className)) {
                intent.setComponent(new ComponentName(packageName, className));
            }
            // hack: allow all intent call
            Reflect.on(intent)
                .call("setForceMode", true)
                .get();
            // Runs only if the reflective setForceMode call returned normally; if Reflect throws,
            // for example because the method does not exist, the catch below logs it and no
            // activity starts.
            activity.startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void recover(@NonNull Activity activity, @NonNull String packageName) {
        recover(activity, packageName, null);
    }

    /**
     * 恢复官方入口应用（使用Application）
     */
    @Override
    public void recover(
        @NonNull Application application,
        @NonNull String packageName,
        @Nullable String className
    ) {
        try {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            // The Application is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK to start
            // an activity from it; without the flag startActivity throws, and the catch only logs.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(className)) {
                intent.setComponent(new ComponentName(packageName, className));
            }
            // hack: allow all intent call
            Reflect.on(intent)
                .call("setForceMode", true)
                .get();
            application.startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 恢复官方入口应用（使用Application）
     */
    @Override
    public void recover(@NonNull Application application, @NonNull String packageName) {
        recover(application, packageName, null);
    }

    @Override
    public boolean isPkgNotInstalled(@NonNull Context context, @NonNull String packageName) {
        // A null package info counts as not installed; GameSDKServiceRecoveryHelper uses the same
        // query for its own check.
        return PackageManagerHelper.queryPackageInfoByPackageName(context, packageName) == null;
    }
}
