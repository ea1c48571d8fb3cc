package com.meizu.cloud.app.event;

public class AppUpdateCheckEvent {
    public boolean isCheckSuccess;
    public String packageNames;
    public String property;
}
