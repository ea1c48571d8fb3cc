/*
 * Block item holding one AppAdStructItem; it sets no style itself, so the inherited default stays.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

public class PullToRefreshItem extends AbsBlockItem {

    public AppAdStructItem structItem;
}
