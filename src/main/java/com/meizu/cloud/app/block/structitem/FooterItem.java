/*
 * Block item with no data of its own that only carries style 102.
 */
package com.meizu.cloud.app.block.structitem;

/**
 * 页尾样式
 */
public class FooterItem extends AbsBlockItem {
    public FooterItem(){
        style=102;
    }
}
