/*
 * Block item carrying a list of AppStructItem entries, initially empty, with the inherited style
 * code set to 70 by its constructor.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.ArrayList;
import java.util.List;

public class LabelBlockItem extends AbsBlockItem {

    public LabelBlockItem() {
        style = 70;
    }

    public List<AppStructItem> items = new ArrayList<AppStructItem>();

}
