/*
 * Block item wrapping one AppUpdateStructItem, starting at style 4 with needExtraMarginTop and
 * showDivider true; setStyle recomputes the style from the app, and the getters give fallbacks
 * when the app is null.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;

public class SingleRowAppItem extends AbsBlockItem {

    public SingleRowAppItem() {
        style = 4;
        needExtraMarginTop = true;
    }
    /**
     * A null app or any version_status other than the subscribe type gives 4; only the subscribe
     * type gives 26.
     */
    public void setStyle() {
        if (app == null)
        {
            this.style = 4;
            return;
        }
        if (app.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
            this.style = 26;
        } else {
            this.style = 4;
        }
    }
    /**
     * Gives -1 here and an empty string from getPackgeName when app is null.
     */
    public int getId() {
        return app != null ? app.id : -1;
    }

    public String getPackgeName() {
        return app != null ? app.package_name : "";
    }
    public AppUpdateStructItem app;

    public boolean showDivider = true;
}
