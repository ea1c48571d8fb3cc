/*
 * Lists the history provider URIs. HistoryQuery uses the core type as an index into this array, so
 * the order of entries matters.
 */
package com.meizu.flyme.quickcardsdk.utils.history;

import android.net.Uri;

/**
 * 包含了历史记录的uris
 */
public interface HistoryUris {
    public interface Authorities {
        Uri historyUris[] =
                {
                        Uri.parse("content://com.meizu.flyme.directservice.internal/history/"),
                        Uri.parse("content://com.ruiwei.rv.directservice.internal/history/")
                };
    }
}
