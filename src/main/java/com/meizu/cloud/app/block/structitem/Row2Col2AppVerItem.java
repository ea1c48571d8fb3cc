/*
 * Block item with four separate AppStructItem slots, all null until assigned, constructed with
 * style code 22.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public class Row2Col2AppVerItem extends AbsBlockItem {
    public Row2Col2AppVerItem() {
        style = 22;
    }

    public AppStructItem mAppStructItem1;
    public AppStructItem mAppStructItem2;
    public AppStructItem mAppStructItem3;
    public AppStructItem mAppStructItem4;
}
