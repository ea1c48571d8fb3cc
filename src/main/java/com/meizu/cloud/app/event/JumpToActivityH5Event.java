package com.meizu.cloud.app.event;

public class JumpToActivityH5Event {
    public String structItem;
}
