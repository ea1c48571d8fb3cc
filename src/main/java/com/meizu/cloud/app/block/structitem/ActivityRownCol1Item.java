/*
 * Row-and-column block of activity items that keeps the parent's starting style 63 and curPos 0,
 * and starts with an empty list for callers to fill.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.ActivityStructItem;

import java.util.ArrayList;
import java.util.List;

public class ActivityRownCol1Item extends CommonRownColnItem {
    public List<ActivityStructItem> appStructItems;

    public ActivityRownCol1Item(){
        super();
        this.appStructItems = new ArrayList<>();
    }
}
