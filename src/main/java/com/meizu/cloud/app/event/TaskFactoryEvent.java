package com.meizu.cloud.app.event;

public class TaskFactoryEvent {
    /**
     * 1 when a task was added, -1 when tasks were removed.
     */
    public int change;

    public TaskFactoryEvent(int change) {
        this.change = change;
    }
}
