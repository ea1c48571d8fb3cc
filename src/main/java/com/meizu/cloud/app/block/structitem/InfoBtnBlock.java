/*
 * Wraps one button data item and sets no style itself, so style keeps the inherited value.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoBtnItem;

public class InfoBtnBlock extends AbsBlockItem {
    public InfoBtnItem data;//返回按钮的数据Block

}
