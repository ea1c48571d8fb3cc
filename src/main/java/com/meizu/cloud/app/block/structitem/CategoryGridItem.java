/*
 * Holds a list of category struct items at style 7; the list starts null and is assigned by the
 * caller.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.CategoryStructItem;

import java.util.List;

public class CategoryGridItem extends AbsBlockItem {
    public List<CategoryStructItem> structItemList;

    public CategoryGridItem(){
        this.style = 7;
    }
}
