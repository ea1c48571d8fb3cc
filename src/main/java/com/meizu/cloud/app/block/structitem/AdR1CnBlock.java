/*
 * Block holding a list of ad struct items, created empty with style 207 so callers can add to data
 * without a null check.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

import java.util.ArrayList;
import java.util.List;

public class AdR1CnBlock extends AbsBlockItem {

    public List<AppAdStructItem> data;

    public AdR1CnBlock(){
        style = 207;
        data = new ArrayList<>();
    }

}
