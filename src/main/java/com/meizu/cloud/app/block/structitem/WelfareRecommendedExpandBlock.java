/*
 * Block item holding a list of WelfareRecommendedItem entries, initially empty, with style code
 * 203 set on construction.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.WelfareRecommendedItem;

import java.util.ArrayList;
import java.util.List;

public class WelfareRecommendedExpandBlock extends AbsBlockItem {

    public List<WelfareRecommendedItem> data = new ArrayList<>();
    public WelfareRecommendedExpandBlock() {
        style = 203;
    }
}
