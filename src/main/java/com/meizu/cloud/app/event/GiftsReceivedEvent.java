package com.meizu.cloud.app.event;

import com.meizu.cloud.app.request.structitem.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftsReceivedEvent {
    public List<GiftItem> gifts;

    public GiftsReceivedEvent addGifts(List<GiftItem> gifts) {
        if (this.gifts == null) {
            this.gifts = new ArrayList<>();
        }
        if (gifts != null) {
            this.gifts.addAll(gifts);
        }
        return this;
    }
}
