package com.meizu.cloud.app.event;

public class AppStateChangeEvent {
    public String packageName;
}
