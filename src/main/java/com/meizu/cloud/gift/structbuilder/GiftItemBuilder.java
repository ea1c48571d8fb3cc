/*
 * Turns a gift view-type number into a fresh layout for one list row. GIFT_VIEW_TYPE defines five
 * numbers, 0 to 4, and the item classes store one of them in their style field. build switches on
 * the same numbers and returns null for any value outside them.
 */
package com.meizu.cloud.gift.structbuilder;

import android.content.Context;

import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.meizu.cloud.gift.structlayout.GiftAppInfoLayout;
import com.meizu.cloud.gift.structlayout.GiftColorfulAppInfoLayout;
import com.meizu.cloud.gift.structlayout.GiftInfoKeyPointLayout;
import com.meizu.cloud.gift.structlayout.GiftInfoLayout;
import com.meizu.cloud.gift.structlayout.GiftInfoMineLayout;

public class GiftItemBuilder {
    public static class GIFT_VIEW_TYPE extends BaseRecyclerViewAdapter.VIEW_TYPE {
        public static final int GIFT_APPS_INFO = 0;
        public static final int GIFT_INFO = 1; //礼包
        public static final int GIFT_COLOR_INFO = 2; //礼包相应的应用
        public static final int GIFT_INFO_MINE = 3; //我的礼包
        public static final int GIFT_INFO_KEYPOINT = 4;


        /**
         * Equals the count of constants 0 through 4 above, so it must grow with each new type.
         */
        public static int getTypeCount(){
            return 5;
        }
    }

    /**
     * Case order does not matter; GIFT_COLOR_INFO (2) and GIFT_INFO_MINE (3) are matched by value,
     * not by their position in the switch.
     */
    public static AbsGiftBlockLayout build(Context context, int type){
        switch (type){
            case GIFT_VIEW_TYPE.GIFT_APPS_INFO:
                return new GiftAppInfoLayout(context);
            case GIFT_VIEW_TYPE.GIFT_INFO:
                return new GiftInfoLayout(context);
            case GIFT_VIEW_TYPE.GIFT_INFO_MINE:
                return new GiftInfoMineLayout(context);
            case GIFT_VIEW_TYPE.GIFT_COLOR_INFO:
                return new GiftColorfulAppInfoLayout(context);
            case GIFT_VIEW_TYPE.GIFT_INFO_KEYPOINT:
                return new GiftInfoKeyPointLayout(context);
        }
        return null;
    }
}
