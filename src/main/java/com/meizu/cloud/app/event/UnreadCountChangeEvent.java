package com.meizu.cloud.app.event;

import android.util.SparseIntArray;

public class UnreadCountChangeEvent {
    public SparseIntArray unreadCounts;
    public int pageId;

    public UnreadCountChangeEvent(SparseIntArray unreadCounts, int pageId) {
        this.unreadCounts = unreadCounts;
        this.pageId = pageId;
    }
}
