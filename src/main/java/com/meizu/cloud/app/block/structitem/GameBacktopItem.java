/*
 * Block item with no data of its own that only carries style 20.
 */
package com.meizu.cloud.app.block.structitem;

public class GameBacktopItem extends AbsBlockItem {

    public GameBacktopItem(){
        style=20;
    }
}
