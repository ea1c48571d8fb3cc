package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public class Row1Col4AppVerItem extends AbsBlockItem {
    public AppStructItem mAppStructItem1;
    public AppStructItem mAppStructItem2;
    public AppStructItem mAppStructItem3;
    public AppStructItem mAppStructItem4;

    public Row1Col4AppVerItem() {
        style = 11;
    }

    /**
     * The app in slot index (0 to 3), or null.
     */
    public AppStructItem get(int index) {
        switch (index) {
            case 0:
                return mAppStructItem1;
            case 1:
                return mAppStructItem2;
            case 2:
                return mAppStructItem3;
            case 3:
                return mAppStructItem4;
            default:
                return null;
        }
    }
}
