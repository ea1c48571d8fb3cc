/*
 * Block item carrying a list of SingleMessageStructItem entries under style 13; unlike the other
 * list fields here, this list starts null rather than empty.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;

import java.util.List;

public class RollMessageItem extends AbsBlockItem {
    public RollMessageItem() {
        style=13;
    }

    public List<SingleMessageStructItem> mSingleMessageStructItem;
}
