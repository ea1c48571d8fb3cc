/*
 * Row-and-column block of large app-ad items that keeps the parent's style 63 and curPos 0 until a
 * setter changes it; the list starts empty.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;

import java.util.ArrayList;
import java.util.List;

public class IndieGameColnVideoItem extends CommonRownColnItem {

    public List<AppAdBigStructItem> appStructItems;

    public IndieGameColnVideoItem() {
        super();
        this.appStructItems = new ArrayList<>();
    }
}
