/*
 * Subclass of RowNCol3Item that reuses its app list, with default style 72 and an overriding
 * setStyle that chooses 80 or 72.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.utils.Constants;

public class RowNCol4Item extends RowNCol3Item {

    /**
     * The parent constructor runs first and sets 53, which this one then replaces with 72.
     */
    public RowNCol4Item() {
        style = 72;
    }

    @Override
    public void setStyle() {
        if (appStructItems.size() > 0 && appStructItems.get(0).version_status == Constants.Subscribe.SUBSCRIBE_TYPE)
        {
            style = 80;
        }
        else
        {
            style = 72;
        }
    }
}
