/*
 * Holds a list of zone struct items at style 39, and cache switches the style to 44; the list
 * starts null.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;

import java.util.List;

public class CSLiveZonesItem extends AbsBlockItem {

    public List<CSLiveZonesStructItem> structItemList;

    public CSLiveZonesItem(){
        style=39;
    }
    public void cache(){
        style=44;
    }
}
