package com.meizu.cloud.app.event;

public class SubscribeRefreshEvent {
    public int id;
    public String packageName;
    public boolean isPublished;
    public int subscribedCount;
    public int position;
}
