/*
 * Block item with one RankR1CnBtnStructItem and a curPos counter that starts at 0, under style
 * code 86.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.RankR1CnBtnStructItem;

public class RankR1CnBtnBlockItem extends AbsBlockItem {

    public RankR1CnBtnBlockItem()
    {
        style = 86;
    }
    public RankR1CnBtnStructItem item;
    public int curPos = 0;
}
