/*
 * Holds four content struct items in separate fields, all starting null, in a block of style 8
 * with extra top margin.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.ContsRow1Col4StructItem;

public class ContsRow1Col4Item extends AbsBlockItem {

    public ContsRow1Col4StructItem item1;
    public ContsRow1Col4StructItem item2;
    public ContsRow1Col4StructItem item3;
    public ContsRow1Col4StructItem item4;

    public ContsRow1Col4Item(){
        style = 8;
        needExtraMarginTop = true;
    }

}
