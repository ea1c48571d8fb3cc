package com.meizu.cloud.app.event;

public class JumpToActivityRankEvent {
    public String titleItem;
}
