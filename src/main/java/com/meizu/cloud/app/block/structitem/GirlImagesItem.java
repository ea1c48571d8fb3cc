/*
 * Holds a list of feed image struct items, created empty at style 34, and setF7Style switches the
 * block to style 68.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.GirlFeedImagesStructItem;

import java.util.ArrayList;
import java.util.List;

public class GirlImagesItem extends AbsBlockItem {
    public List<GirlFeedImagesStructItem> data;

    public GirlImagesItem(){
        this.style = 34;
        this.data = new ArrayList<>();
    }

    public void setF7Style(){
        this.style = 68;
    }
}
