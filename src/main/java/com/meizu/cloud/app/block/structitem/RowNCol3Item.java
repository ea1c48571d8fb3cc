/*
 * Block item holding an app list with style 53; setStyle switches to 54 when the first app's
 * version_status is the subscribe type.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class RowNCol3Item extends AbsBlockItem {
    public RowNCol3Item() {
        style = 53;
    }

    public List<AppStructItem> appStructItems = new ArrayList<>();

    /**
     * Only index 0 is checked, so an empty list or a first app that is not subscribed gives 53
     * whatever the later entries are.
     */
    public void setStyle() {
        if (appStructItems.size() > 0 && appStructItems.get(0).version_status == Constants.Subscribe.SUBSCRIBE_TYPE)
        {
            style = 54;
        }
        else
        {
            style = 53;
        }
    }
}
