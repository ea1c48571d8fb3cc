/*
 * Wraps one info struct item, starting at style 90; setMidStyle and setMid2Style replace it with
 * 91 or 88.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;

public class InfoR1C1Block extends AbsBlockItem {
    public InfoR1C1StructItem data;//返回数据
    public InfoR1C1Block(){
        style=90;
    }

    public void setMidStyle(){
        style = 91;
    }

    public void setMid2Style(){
        style = 88;
    }
}
