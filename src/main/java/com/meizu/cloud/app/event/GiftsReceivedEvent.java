package com.meizu.cloud.app.event;

import com.meizu.cloud.app.request.structitem.GiftItem;
import java.util.List;

public class GiftsReceivedEvent {
    public String gifts;

    // TODO method addGifts(List<GiftItem>)
}
