/*
 * Block item that holds a list of InfoR1C1Item entries, initially empty, and fixes its inherited
 * style code at 205 on construction.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.InfoR1C1Item;

import java.util.ArrayList;
import java.util.List;

public class InfoRnC1BigImgExpandBlock extends AbsBlockItem {
    public List<InfoR1C1Item> data = new ArrayList<>();
    public InfoRnC1BigImgExpandBlock() {
        style = 205;
    }
}
