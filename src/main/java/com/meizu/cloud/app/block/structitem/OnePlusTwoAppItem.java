/*
 * Block item wrapping one OnePlusTwoStructItem, constructed with style code 85.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.OnePlusTwoStructItem;

public class OnePlusTwoAppItem extends AbsBlockItem {
    public OnePlusTwoAppItem() {
        style = 85;
    }

    public OnePlusTwoStructItem item;
}
