package com.meizu.cloud.app.event;

import com.meizu.cloud.app.request.structitem.CouponStructItem;

public class CouponReceivedEvent {
    private CouponStructItem item;

    public CouponStructItem getItem() {
        return item;
    }

    public CouponReceivedEvent setItem(CouponStructItem item) {
        this.item = item;
        return this;
    }
}
