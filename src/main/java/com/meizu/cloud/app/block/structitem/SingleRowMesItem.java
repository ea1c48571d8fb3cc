/*
 * Block item wrapping one SingleMessageStructItem, with style code 23 set in its constructor.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;

public class SingleRowMesItem extends AbsBlockItem {
    public SingleRowMesItem() {
        style = 23;
    }

    public SingleMessageStructItem mSingleMesStructItem;
}
