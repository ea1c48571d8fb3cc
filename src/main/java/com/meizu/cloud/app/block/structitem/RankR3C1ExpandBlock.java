/*
 * Block item grouping a list of SingleRowAppItem blocks, initially empty, under style code 206.
 */
package com.meizu.cloud.app.block.structitem;

import java.util.ArrayList;
import java.util.List;

public class RankR3C1ExpandBlock extends AbsBlockItem {
    public List<SingleRowAppItem> data = new ArrayList<>();
    public RankR3C1ExpandBlock() {
        style = 206;
    }
}
