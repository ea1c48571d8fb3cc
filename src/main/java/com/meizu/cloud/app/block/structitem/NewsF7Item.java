/*
 * Block item holding a list of NewsStructF7Item entries, initially empty; its constructor sets
 * style 69 and turns on needExtraMarginTop.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.NewsStructF7Item;

import java.util.ArrayList;
import java.util.List;

public class NewsF7Item extends AbsBlockItem {

    public NewsF7Item() {
        style = 69;
        needExtraMarginTop = true;
    }
    public List<NewsStructF7Item> newsStructF7Items = new ArrayList<>();
}
