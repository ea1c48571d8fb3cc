/*
 * Wraps one RecommendAppStructItem under style 5 and reads its id and package name, with fallbacks
 * when no app is attached.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;

public class RecommendAppItem extends AbsBlockItem {

    public RecommendAppStructItem app;

    public RecommendAppItem(RecommendAppStructItem app) {
        style = 5;
        this.app = app;
    }

    /**
     * Returns -1 instead of failing when app is null.
     */
    public int getId() {
        return app != null ? app.id : -1;
    }

    /**
     * Returns an empty string, never null, when app is null.
     */
    public String getPackgeName() {
        return app != null ? app.package_name : "";
    }
}
