/*
 * Block item holding a list of AppStructItem entries, initially empty, with style 36 set on
 * construction.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3NoBgVerItem extends AbsBlockItem {

    public Row1Col3NoBgVerItem() {
        style = 36;
    }
    public List<AppStructItem> appStructItems = new ArrayList<>();
}
