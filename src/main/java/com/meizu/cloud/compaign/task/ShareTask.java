/*
 * Share campaign task whose JSON data is parsed into a ShareTaskInfo; it is recognizable only when
 * that parse succeeds and the info's own check passes.
 */
package com.meizu.cloud.compaign.task;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;

public class ShareTask extends BaseTask<ShareTaskInfo> {

    public ShareTask(long compaignId, long taskId, String taskType, String taskData) {
        super(compaignId, taskId, taskType, taskData);
    }

    @Override
    public ShareTaskInfo parseTaskInfo(String taskData) {
        final TypeReference<ShareTaskInfo> typeReference = new TypeReference<ShareTaskInfo>() {
        };
        return JSONUtils.parseJSONObject(getTaskData(), typeReference);
    }

    @Override
    public boolean isReconizable() {
        ShareTaskInfo taskInfo = getTaskInfo();
        // A null parse result counts as unrecognizable.
        return taskInfo != null ? taskInfo.isReconizable() : false;
    }
}
