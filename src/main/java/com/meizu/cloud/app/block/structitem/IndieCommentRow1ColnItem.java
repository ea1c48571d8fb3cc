/*
 * Row-and-column block of app struct items that keeps the parent's style 63 and curPos 0, and
 * starts with an empty list.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.ArrayList;
import java.util.List;

public class IndieCommentRow1ColnItem extends CommonRownColnItem {
    public List<AppStructItem> appStructItems;

    public IndieCommentRow1ColnItem(){
        super();
        this.appStructItems = new ArrayList<>();
    }

}
