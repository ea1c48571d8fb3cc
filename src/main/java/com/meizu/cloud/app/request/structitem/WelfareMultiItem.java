package com.meizu.cloud.app.request.structitem;

/**
 * An item of the welfare lists; getItemType picks its row layout.
 */
public interface WelfareMultiItem {
    int getItemType();
}
