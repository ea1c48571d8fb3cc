/*
 * Wraps one game quality struct item, which starts null, in a block of style 14.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;

public class GameQualityItem extends AbsBlockItem {

    public GameQualityStructItem mGameQualityStructItem;

    public GameQualityItem(){
        style= 14;
    }
}
