package com.meizu.cloud.app.event;

public class SelectGuiderAppEvent {
    public String items;
}
