/*
 * Row data for one gift and its app. Its style starts as GIFT_INFO, and the three setters switch
 * it to the colour, mine or key-point type.
 */
package com.meizu.cloud.gift.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.gift.structbuilder.GiftItemBuilder;

public class GiftInfoItem extends AbsGiftBlockItem {
    public GiftItem gift;
    public AppStructItem appStructItem;
    public boolean removePaddingTop;

    /**
     * Returns this, so the call can be chained after construction, as in new
     * GiftInfoItem().removePaddingTop(true).
     */
    public GiftInfoItem removePaddingTop(boolean removePaddingTop) {
        this.removePaddingTop = removePaddingTop;
        return this;
    }

    public GiftInfoItem() {
        style = GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO;
    }

    public void setStyle(){
        style = GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_COLOR_INFO;
    }

    public void setMineStyle(){
        style = GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO_MINE;
    }

    public void setKeyPointStyle() {
        style = GiftItemBuilder.GIFT_VIEW_TYPE.GIFT_INFO_KEYPOINT;
    }
}
