/*
 * Holds a list of live-stream struct items, created empty at style 41 with extra top margin. The
 * three setters replace the style with 40, 42 or 83 for the layouts their comments name, and the
 * last call wins.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;

import java.util.ArrayList;
import java.util.List;

public class CSLiveBlockItem extends AbsBlockItem {

    public List<GameCSLiveStructItem> data;

    public CSLiveBlockItem(){
        style = 41;
        needExtraMarginTop = true;
        this.data = new ArrayList<>();
    }

    /**
     * CS直播2*2的样式
     */
    public void set2X2Style(){
        style = 40;
    }

    /**
     * CS直播n*2的样式
     */
    public void setNX2Style(){
        style = 42;
    }

    /**
     * CS直播n*1的样式
     */
    public void setNX1Style(){
        style = 83;
    }
}
