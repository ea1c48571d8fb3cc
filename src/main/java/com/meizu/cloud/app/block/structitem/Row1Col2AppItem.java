/*
 * Block item holding two AppStructItem slots, app1 and app2, with style 3.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public class Row1Col2AppItem extends AbsBlockItem {
    public Row1Col2AppItem() {
        style = 3;
    }
    public AppStructItem app1, app2;
}
