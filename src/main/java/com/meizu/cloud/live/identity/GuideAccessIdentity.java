/*
 * Stores live-zone records for visitors without an account under a fixed key. It adds a record on
 * success, removes it on failure and reads back a limited count, all through GameCSLiveCacheHelper
 * with the same key.
 */
package com.meizu.cloud.live.identity;

import android.content.Context;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.flyme.gamecenter.sp.files.GameCSLiveCacheHelper;

import java.util.List;

public class GuideAccessIdentity extends AccessIdentity {

    /**
     * Uses the default "guide" key set by the base class.
     */
    public GuideAccessIdentity(Context context) {
        super(context);
    }

    public GuideAccessIdentity(Context context, String cacheKey) {
        super(context, cacheKey);
    }

    @Override
    public void requestSuccess(CSLiveZonesStructItem item) {
        // A null item is rejected before the cache helper is touched, and the same check guards
        // removal below.
        if(item == null) {
            throw new IllegalArgumentException("item used to local cache stored can not be null");
        }
        GameCSLiveCacheHelper.with(context).key(cacheKey).addRecord(item);
    }

    @Override
    public void requestFailed(CSLiveZonesStructItem item) {
        if(item == null) {
            throw new IllegalArgumentException("you can not remove local cache with null");
        }
        GameCSLiveCacheHelper.with(context).key(cacheKey).delRecord(item);
    }

    @Override
    List<CSLiveZonesStructItem> loadCache(int num) {
        return GameCSLiveCacheHelper.with(context).key(cacheKey).result(num);
    }
}
