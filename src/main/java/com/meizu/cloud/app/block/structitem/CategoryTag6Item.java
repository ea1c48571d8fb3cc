/*
 * Wraps one category struct item at style 6, and is_uxip_exposured starts false.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.CategoryStructItem;

public class CategoryTag6Item extends AbsBlockItem {

    public CategoryStructItem categoryStruct;
    public boolean is_uxip_exposured;

    public CategoryTag6Item(){
        style=6;
    }
}
