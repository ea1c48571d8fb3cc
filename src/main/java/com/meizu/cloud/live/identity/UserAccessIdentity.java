/*
 * Caches live-zone records for a signed-in user under a key the helper sets to the account user
 * id; add, remove and load go straight to GameCSLiveCacheHelper.
 */
package com.meizu.cloud.live.identity;

import android.content.Context;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.flyme.gamecenter.sp.files.GameCSLiveCacheHelper;

import java.util.List;

public class UserAccessIdentity extends AccessIdentity {

    public UserAccessIdentity(Context context) {
        super(context);
    }

    public UserAccessIdentity(Context context, String cacheKey) {
        super(context, cacheKey);
    }

    @Override
    public void requestSuccess(CSLiveZonesStructItem item) {
        // Unlike the guest cache, the item reaches the cache helper without a null check.
        GameCSLiveCacheHelper.with(context).key(cacheKey).addRecord(item);
    }

    @Override
    public void requestFailed(CSLiveZonesStructItem item) {
        GameCSLiveCacheHelper.with(context).key(cacheKey).delRecord(item);
    }

    @Override
    List<CSLiveZonesStructItem> loadCache(int num) {
        return GameCSLiveCacheHelper.with(context).key(cacheKey).result(num);
    }

}
