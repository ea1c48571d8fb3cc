/*
 * Wraps one info struct item behind a getter and setter in a block fixed at style 89.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;

public class BigPlayBlock extends AbsBlockItem {

    private InfoR1C1StructItem newsStructItem;

    public BigPlayBlock(){
        style = 89;
    }

    public InfoR1C1StructItem getNewsStructItem() {
        return newsStructItem;
    }

    /**
     * Writes the same newsStructItem field that getNewsStructItem returns.
     */
    public void setBigPlayStructItem(InfoR1C1StructItem newsStructItem) {
        this.newsStructItem = newsStructItem;
    }

}
