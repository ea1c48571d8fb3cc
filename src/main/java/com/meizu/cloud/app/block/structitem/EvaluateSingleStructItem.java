/*
 * Wraps one evaluation struct item, which starts null, in a block of style 84.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.EvaluateStructItem;

public class EvaluateSingleStructItem extends AbsBlockItem {
    public EvaluateStructItem data;

    public EvaluateSingleStructItem(){
        style = 84;
    }
}
