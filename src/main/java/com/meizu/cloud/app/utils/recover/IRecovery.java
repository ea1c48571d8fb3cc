package com.meizu.cloud.app.utils.recover;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 检测应用是否未安装，并触发恢复操作
 */
public interface IRecovery {

    /**
     * 提示进行恢复操作
     */
    void recover(@NonNull Activity activity, @NonNull String packageName);

    /**
     * 提示进行恢复操作
     */
    void recover(@NonNull Activity activity, @NonNull String packageName, @Nullable String className);

    /**
     * 提示进行恢复操作
     */
    void recover(@NonNull Application application, @NonNull String packageName);

    /**
     * 提示进行恢复操作
     */
    void recover(@NonNull Application application, @NonNull String packageName, @Nullable String className);

    /**
     * 判断该应用是否未被安装
     */
    boolean isPkgNotInstalled(@NonNull Context context, @NonNull String packageName);

}
