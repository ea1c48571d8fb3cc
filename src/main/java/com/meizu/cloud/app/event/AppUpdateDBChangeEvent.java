package com.meizu.cloud.app.event;

public class AppUpdateDBChangeEvent {
    public int id;
    /**
     * -1 for a removed row.
     */
    public int operationType;
}
