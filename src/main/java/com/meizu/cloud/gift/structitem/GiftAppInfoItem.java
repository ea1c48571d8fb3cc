/*
 * Row data for an app banner, with style set to GIFT_APPS_INFO on construction.
 */
package com.meizu.cloud.gift.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.gift.structbuilder.GiftItemBuilder;

public class GiftAppInfoItem extends AbsGiftBlockItem{
    public String image_v5;
    public String image;
    public AppStructItem app;
    public String details;
    /**
     * -1 means unknown; the layout resizes the image only when both are above zero.
     */
    public int width_v5 = -1;
    public int height_v5 = -1;
    public GiftAppInfoItem() {
        style = GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_APPS_INFO;
    }
}
