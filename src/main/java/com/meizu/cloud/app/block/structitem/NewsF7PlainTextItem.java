/*
 * Block item wrapping a single NewsStructF7Item, with style 71 and needExtraMarginTop set on
 * construction.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.NewsStructF7Item;

public class NewsF7PlainTextItem extends AbsBlockItem {
    public NewsF7PlainTextItem() {
        style = 71;
        needExtraMarginTop = true;
    }

    public NewsStructF7Item data;

}
