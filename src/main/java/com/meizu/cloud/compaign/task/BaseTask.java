package com.meizu.cloud.compaign.task;

import com.meizu.cloud.app.downlad.State;

/**
 * A campaign task held by TaskManager; its data is parsed once into the task info.
 */
public abstract class BaseTask<T extends TaskInfo> {
    private long compaignId;
    private long taskId;
    private String taskType;
    private String taskData;
    private T taskInfo;
    private State.StateEvent stateListener;

    public BaseTask(long compaignId, long taskId, String taskType, String taskData) {
        this.compaignId = compaignId;
        this.taskId = taskId;
        this.taskType = taskType;
        this.taskData = taskData;
        this.taskInfo = parseTaskInfo(taskData);
    }

    public abstract T parseTaskInfo(String taskData);

    public abstract boolean isReconizable();

    public long getCompaignId() {
        return compaignId;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTaskData() {
        return taskData;
    }

    public T getTaskInfo() {
        return taskInfo;
    }

    public State.StateEvent getStateListener() {
        return stateListener;
    }

    public void setStateListener(State.StateEvent stateListener) {
        this.stateListener = stateListener;
    }
}
