package com.meizu.cloud.gift.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;

public class GiftInfoItem extends AbsGiftBlockItem {
    public GiftItem gift;
    public AppStructItem appStructItem;
    public boolean removePaddingTop;

    /**
     * Returns this so calls can be chained.
     */
    public GiftInfoItem removePaddingTop(boolean removePaddingTop) {
        this.removePaddingTop = removePaddingTop;
        return this;
    }

    /**
     * Style doubles as the GIFT_VIEW_TYPE id: 1 plain, 2 colorful, 3 mine, 4 key point.
     */
    public GiftInfoItem() {
        style = 1;
    }

    public void setStyle(){
        style = 2;
    }

    public void setMineStyle(){
        style = 3;
    }

    public void setKeyPointStyle() {
        style = 4;
    }
}
