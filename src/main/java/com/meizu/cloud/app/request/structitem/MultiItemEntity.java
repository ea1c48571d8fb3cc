package com.meizu.cloud.app.request.structitem;

/**
 * RecyclerView 的 Item，多布局
 */

public interface MultiItemEntity {

    /**
     * Each implementation returns the value that picks which layout is used for it.
     */
    int getItemType();
}
