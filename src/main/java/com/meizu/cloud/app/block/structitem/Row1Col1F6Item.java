/*
 * Block item with style 25 holding one AppUpdateStructItem, four separate recommended-app slots
 * and an isExpand flag that starts false.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;

public class Row1Col1F6Item extends AbsBlockItem {

    public Row1Col1F6Item() {
        style = 25;
    }
    public AppUpdateStructItem app;

    public boolean isExpand = false;

    /**
     * Four fixed fields rather than a list, and each stays null until assigned.
     */
    public AppUpdateStructItem  mRecommendApp1;
    public AppUpdateStructItem  mRecommendApp2;
    public AppUpdateStructItem  mRecommendApp3;
    public AppUpdateStructItem  mRecommendApp4;

}
