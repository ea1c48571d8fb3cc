/*
 * App task data, recognizable only with a positive appId and a non-empty package name.
 */
package com.meizu.cloud.compaign.task.app;

import android.text.TextUtils;

import com.meizu.cloud.compaign.task.TaskInfo;

public class BaseAppTaskInfo extends TaskInfo{

    public int appId;
    public String pkgName ="";

    @Override
    public boolean isReconizable() {
        return appId>0 && !TextUtils.isEmpty(pkgName);
    }
}
