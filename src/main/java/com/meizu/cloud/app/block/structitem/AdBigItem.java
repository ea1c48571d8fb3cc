/*
 * Wraps one big ad struct item, starting at style 9 with extra top margin; the two setters switch
 * it to 45 or 48 and keep that margin.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AdBigStructItem;

public class AdBigItem extends AbsBlockItem {
    public AdBigStructItem mAdBigStructItem;
    public AdBigItem(){
        style=9;
        needExtraMarginTop = true;
    }

    /**
     * CS游戏直播广告样式
     */
    public void setCSLiveStyle(){
        style=45;
        needExtraMarginTop = true;
    }

    /**
     * 频道样式
     */
    public void setChannelStyle(){
        style=48;
        needExtraMarginTop = true;
    }
}
