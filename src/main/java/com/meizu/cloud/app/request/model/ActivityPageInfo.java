package com.meizu.cloud.app.request.model;

public class ActivityPageInfo {
    public String subject;
    public String url;
}
