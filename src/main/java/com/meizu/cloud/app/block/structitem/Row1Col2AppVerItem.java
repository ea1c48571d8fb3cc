/*
 * Block item with two AppStructItem fields, both null until set, constructed with style 16.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public class Row1Col2AppVerItem extends AbsBlockItem {


    public Row1Col2AppVerItem() {
        style = 16;
    }

    public AppStructItem mAppStructItem1;
    public AppStructItem mAppStructItem2;

}
