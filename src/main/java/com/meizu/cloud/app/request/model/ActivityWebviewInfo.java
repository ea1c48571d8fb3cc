package com.meizu.cloud.app.request.model;

public class ActivityWebviewInfo {
    public int id;
}
