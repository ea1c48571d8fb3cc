/*
 * Block item with no data of its own that only carries style 21.
 */
package com.meizu.cloud.app.block.structitem;

public class BlockDividerViewItem extends AbsBlockItem {
    public BlockDividerViewItem(){
        style=21;
    }
}
