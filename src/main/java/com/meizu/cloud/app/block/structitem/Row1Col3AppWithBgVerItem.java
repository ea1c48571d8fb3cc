/*
 * Block item with a list of AppStructItem entries and a back_img string, constructed with style 31
 * and needExtraMarginTop.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.ArrayList;
import java.util.List;

public class Row1Col3AppWithBgVerItem extends AbsBlockItem {

    public Row1Col3AppWithBgVerItem() {
        style = 31;
        needExtraMarginTop = true;
    }
    public List<AppStructItem> appStructItems = new ArrayList<>();
    public String back_img;
}
