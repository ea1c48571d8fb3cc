/*
 * Download campaign task, finished by TaskManager once its target app is installed.
 */
package com.meizu.cloud.compaign.task.app;

public class DownloadTask extends BaseAppTask{

    public DownloadTask(long compaignId, long taskId, String taskType, String taskData) {
        super(compaignId, taskId, taskType, taskData);
    }
}
