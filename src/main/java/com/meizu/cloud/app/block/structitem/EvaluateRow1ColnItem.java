/*
 * Row-and-column block of evaluation items that keeps the parent's style 63 and curPos 0, and
 * starts with an empty list.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.EvaluateStructItem;

import java.util.ArrayList;
import java.util.List;

public class EvaluateRow1ColnItem extends CommonRownColnItem {

    public List<EvaluateStructItem> appStructItems;

    public EvaluateRow1ColnItem(){
        super();
        this.appStructItems = new ArrayList<>();
    }
}
