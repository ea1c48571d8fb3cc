/*
 * Holds a list of gift value objects, created empty, in a block of style 212.
 */
package com.meizu.cloud.app.block.structitem;

import java.util.ArrayList;
import java.util.List;

public class GiftRnC1Block extends AbsBlockItem {
    public List<RnC1GiftVO> data;

    public GiftRnC1Block(){
        this.style = 212;
        this.data = new ArrayList<>();
    }
}
