/*
 * Block item with three AppStructItem slots and default style 17; setStyle recomputes the style
 * from the slots' version_status, and setF6Style forces style 32.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.Constants;

public class Row1Col3AppVerItem extends AbsBlockItem {


    public Row1Col3AppVerItem() {

        style = 17;
    }

    public AppStructItem mAppStructItem1;
    public AppStructItem mAppStructItem2;
    public AppStructItem mAppStructItem3;

    /**
     * Picks 27 if any non-null slot has the subscribe version_status, else 17, so call it after
     * filling the slots; for example, only slot 2 subscribed gives 27.
     */
    public void setStyle() {
        if ((mAppStructItem1 != null && mAppStructItem1.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) ||
                (mAppStructItem2 != null && mAppStructItem2.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) ||
                (mAppStructItem3 != null && mAppStructItem3.version_status == Constants.Subscribe.SUBSCRIBE_TYPE)) {
            style = 27;

        } else {
            style = 17;

        }
    }
    /**
     * Sets 32 unconditionally, and a later setStyle call would replace it.
     */
    public void setF6Style() {
        style = 32;

    }
}
