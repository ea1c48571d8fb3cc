package com.meizu.cloud.app.event;

public class GiftStatusChangedEvent {
    public String giftItem;
    public boolean notify;
}
