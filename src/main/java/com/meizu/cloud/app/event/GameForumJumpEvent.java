package com.meizu.cloud.app.event;

public class GameForumJumpEvent {
    public Object item;
}
