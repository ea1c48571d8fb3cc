package com.meizu.cloud.app.event;

public class AppUpdateDBChangeEvent {
    public int id;
    public int operationType;
}
