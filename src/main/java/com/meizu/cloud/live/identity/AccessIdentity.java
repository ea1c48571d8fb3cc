/*
 * Base for the live-zone record caches: subclasses add a record on success, drop it on failure and
 * load a limited number of records, all under cacheKey.
 */
package com.meizu.cloud.live.identity;

import android.content.Context;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;

import java.util.List;

abstract class AccessIdentity {

    protected Context context;

    protected String cacheKey;

    /**
     * Without an explicit key, records are stored under the shared "guide" key.
     */
    public AccessIdentity(Context context) {
        this.context = context;
        this.cacheKey = "guide";
    }

    public AccessIdentity(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    abstract void requestSuccess(CSLiveZonesStructItem item);

    abstract void requestFailed(CSLiveZonesStructItem item);

    abstract List<CSLiveZonesStructItem> loadCache(int num);

}
