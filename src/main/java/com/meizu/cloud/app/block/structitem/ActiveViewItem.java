/*
 * Holds one ad struct item in a block that starts at style 35 with extra top margin, and
 * setBigImgAdType switches it to style 79.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

public class ActiveViewItem extends AbsBlockItem {
    public AppAdStructItem data;

    public ActiveViewItem(){
        style=35;
        needExtraMarginTop = true;
    }

    /**
     * 广告大图样式
     */
    public void setBigImgAdType(){
        style = 79;
    }
}
