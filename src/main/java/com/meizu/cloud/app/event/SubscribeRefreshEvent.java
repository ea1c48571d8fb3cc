package com.meizu.cloud.app.event;

public class SubscribeRefreshEvent {
    public int id;
    public boolean isPublished;
    public String packageName;
    public int position;
    public long subscribedCount;
}
