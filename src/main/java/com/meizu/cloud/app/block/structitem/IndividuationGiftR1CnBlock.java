/*
 * Holds a list of per-app gift value objects, created empty, in a block of style 211.
 */
package com.meizu.cloud.app.block.structitem;

import java.util.ArrayList;
import java.util.List;

public class IndividuationGiftR1CnBlock extends AbsBlockItem {

    public List<IndividuationGiftVO> data;

    public IndividuationGiftR1CnBlock() {
        style = 211;
        data = new ArrayList<>();
    }
}
