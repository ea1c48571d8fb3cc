package com.meizu.cloud.app.block.structitem;

public class Row1Col4AppVerItem extends AbsBlockItem {
    public String mAppStructItem1;
    public String mAppStructItem2;
    public String mAppStructItem3;
    public String mAppStructItem4;
    public boolean mIsLastItemInAppBlock;

    // TODO method get(int)
}
