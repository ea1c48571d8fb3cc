/*
 * Holds two ad struct items side by side in one block of style 2 with extra top margin, and both
 * slots start null.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

public class AdvertiseItem extends AbsBlockItem {

    public AppAdStructItem advertise1;
    public AppAdStructItem advertise2;

    public AdvertiseItem(){
        style=2;
        needExtraMarginTop = true;
    }
}
