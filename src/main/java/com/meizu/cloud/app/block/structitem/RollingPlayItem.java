/*
 * Block item wrapping one RollingPlayStructItem under style 1 with needExtraMarginTop; reading and
 * setting the position is delegated to that wrapped item.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.RollingPlayStructItem;

public class RollingPlayItem extends AbsBlockItem {

    public RollingPlayItem() {
        style = 1;
        needExtraMarginTop = true;
    }

    /**
     * rollingPlayItem must be assigned before this or getPosition is called.
     */
    public void setPosition(int position) {
        rollingPlayItem.setPosition(position);
    }

    public int getPosition() {
        return rollingPlayItem.getPosition();
    }
    public RollingPlayStructItem rollingPlayItem;
}
