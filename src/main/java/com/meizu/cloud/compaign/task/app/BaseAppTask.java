/*
 * Campaign task tied to one app. It parses its JSON data into a BaseAppTaskInfo and exposes the
 * appId and package name with defaults. Two tasks are similar when both appId and package name
 * match, which TaskManager uses to reuse or remove stored tasks.
 */
package com.meizu.cloud.compaign.task.app;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.compaign.task.BaseTask;

public class BaseAppTask extends BaseTask<BaseAppTaskInfo> {

    public BaseAppTask(long compaignId, long taskId, String taskType, String taskData) {
        super(compaignId, taskId, taskType, taskData);
    }

    @Override
    public BaseAppTaskInfo parseTaskInfo(String taskData) {
        final TypeReference<BaseAppTaskInfo> typeReference = new TypeReference<BaseAppTaskInfo>() {
        };
        return JSONUtils.parseJSONObject(getTaskData(), typeReference);
    }

    public int getAppId() {
        BaseAppTaskInfo taskInfo = getTaskInfo();
        // Falls back to 0 when the data did not parse.
        return taskInfo != null ? taskInfo.appId : 0;
    }

    public String getPkgName() {
        BaseAppTaskInfo taskInfo = getTaskInfo();
        if (taskInfo != null) {
            if (taskInfo.pkgName != null) {
                return taskInfo.pkgName;
            }
        }
        // Returns "" rather than null so isSimilar can call equals directly.
        return "";
    }

    /**
     * Null is never similar; e.g. appId 5 with package "x" matches appId 5 with "x" but not appId
     * 6 with "x".
     */
    public boolean isSimilar(BaseAppTask baseAppTask) {
        return baseAppTask != null ?
                (baseAppTask.getAppId() == getAppId() && baseAppTask.getPkgName().equals(getPkgName())) : false;
    }

    @Override
    public boolean isReconizable() {
        BaseAppTaskInfo appTaskInfo = getTaskInfo();
        return appTaskInfo != null ? appTaskInfo.isReconizable() : false;
    }
}
