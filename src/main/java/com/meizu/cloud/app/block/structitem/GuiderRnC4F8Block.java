/*
 * Row-and-column block of recommended apps that replaces the parent's default style 63 with 209
 * after super() runs.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;

import java.util.ArrayList;
import java.util.List;

public class GuiderRnC4F8Block extends CommonRownColnItem {

    public List<RecommendAppStructItem> appStructItems;

    public GuiderRnC4F8Block(){
        super();
        style = 209;
        this.appStructItems = new ArrayList<>();
    }

    /**
     * Keeps the caller's own list rather than a copy, so later changes to it show here, and a null
     * argument leaves appStructItems null.
     */
    public GuiderRnC4F8Block(List<RecommendAppStructItem> appStructItemList){
        super();
        style = 209;
        this.appStructItems = appStructItemList;
    }

}
