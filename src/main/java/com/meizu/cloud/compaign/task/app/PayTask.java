/*
 * Pay campaign task, finished by TaskManager when a payment for its package succeeds.
 */
package com.meizu.cloud.compaign.task.app;

public class PayTask extends BaseAppTask {
    public PayTask(long compaignId, long taskId, String taskType, String taskData) {
        super(compaignId, taskId, taskType, taskData);
    }
}
