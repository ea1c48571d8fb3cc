package com.meizu.cloud.app.event;

import com.meizu.cloud.app.request.structitem.GiftItem;

public class GiftStatusChangedEvent {
    public GiftItem giftItem;
    /**
     * True when the sender has already refreshed its own lists.
     */
    public boolean notify;

    public GiftStatusChangedEvent(GiftItem giftItem) {
        this.giftItem = giftItem;
    }
}
