package meizu.sdk.compaign;

/**
 * A task of a campaign as the campaign app hands it over: ids, type and its json data.
 */
public class CompaignTask {
    private long compaignId;
    private long taskId;
    private String taskType;
    private String taskData;

    public CompaignTask(long compaignId, long taskId, String taskType, String taskData) {
        this.compaignId = compaignId;
        this.taskId = taskId;
        this.taskType = taskType;
        this.taskData = taskData;
    }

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
}
