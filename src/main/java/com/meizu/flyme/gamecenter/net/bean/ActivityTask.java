/*
 * Plain holder of three string identifiers for a task; the three-argument constructor fills them
 * in type, task id, activity id order.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class ActivityTask {
    public String task_type;
    public String task_id;
    public String activity_id;

    public ActivityTask() {
        super();
    }

    public ActivityTask(String type, String taskId, String id) {
        task_type = type;
        task_id = taskId;
        activity_id = id;
    }
}
