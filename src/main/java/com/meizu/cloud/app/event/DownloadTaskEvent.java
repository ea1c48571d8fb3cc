package com.meizu.cloud.app.event;

public class DownloadTaskEvent {
    public String packageName;

    public DownloadTaskEvent(String packageName) {
        this.packageName = packageName;
    }
}
