/*
 * Holds a list of live-stream struct items at style 40; the list starts null and has to be
 * assigned by the caller.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;

import java.util.List;

public class CSLiveVideoItem extends AbsBlockItem {
    public List<GameCSLiveStructItem> structItemList;

    public CSLiveVideoItem(){
        style=40;
    }
}
