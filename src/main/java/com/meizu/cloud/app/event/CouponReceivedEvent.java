package com.meizu.cloud.app.event;

public class CouponReceivedEvent {
    public String item;

    public String getItem() {
        return item;
    }

    public CouponReceivedEvent setItem(String item) {
        this.item = item;
        return this;
    }
}
