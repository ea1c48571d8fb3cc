/*
 * Block item with a SpecialR1CnItem list that starts null, a curPos that starts at 0, and style
 * code 87.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.SpecialR1CnItem;

import java.util.List;

public class SpecialR1CnBlock extends AbsBlockItem {
    public SpecialR1CnBlock() {
        style = 87;
    }

    public List<SpecialR1CnItem> data;
    public int curPos = 0;
}
