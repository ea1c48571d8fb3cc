/*
 * Pairs one app update item with a serverTime value in a block of style 24.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;

public class CloseBetaItem extends AbsBlockItem {

    public AppUpdateStructItem app;
    public long serverTime;

    public CloseBetaItem(){
        this.style = 24;
    }

}
