package meizu.sdk.compaign;

import android.content.Intent;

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

    /**
     * The task a campaign app hands over in the extras of the intent it starts the app with
     * (compaign_id, task_id, task_type, task_data), or null when the intent carries none.
     */
    public static CompaignTask fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("task_type") == null) {
            return null;
        }
        return new CompaignTask(intent.getLongExtra("compaign_id", -1), intent.getLongExtra("task_id", -1),
                intent.getStringExtra("task_type"), intent.getStringExtra("task_data"));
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
