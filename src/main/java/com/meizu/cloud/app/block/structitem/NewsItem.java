/*
 * Block item wrapping one NewsStructItem; its constructor sets style 33 and needExtraMarginTop.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.NewsStructItem;

public class NewsItem extends AbsBlockItem {
    public NewsItem() {
        style = 33;
        needExtraMarginTop = true;
    }

    public NewsStructItem data;
}
