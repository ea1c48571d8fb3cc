package com.meizu.cloud.app.request.structitem;

public interface WelfareMultiItem {
    public String itemType;

    public String getItemType() {
        return itemType;
    }
}
