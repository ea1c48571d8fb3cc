/*
 * Holds a list of info items, created empty so callers can add to it at once, in a block of style
 * 202.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoR1C1Item;

import java.util.ArrayList;
import java.util.List;

public class InfoRankR1CNBlock extends AbsBlockItem {
    public List<InfoR1C1Item> data;

    public InfoRankR1CNBlock() {
        this.style = 202;
        this.data = new ArrayList<>();
    }
}
