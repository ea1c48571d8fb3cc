/*
 * Launch campaign task, stored by TaskManager and looked up by package name.
 */
package com.meizu.cloud.compaign.task.app;

public class LaunchTask extends BaseAppTask {

    public LaunchTask(long compaignId, long taskId, String taskType, String taskData) {
        super(compaignId, taskId, taskType, taskData);
    }
}
