/*
 * Chooses the record cache for the current account and forwards cache calls to it. access() must
 * run first: it creates a user-keyed cache when an account user id is present, otherwise the
 * shared "guide" cache. Before that, state is null and the three forwarding methods throw a
 * NullPointerException.
 */
package com.meizu.cloud.live.identity;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;

import java.util.List;

public class AccessIdentityStateHelper implements AccessIdentityState {

    private AccessIdentity state;

    private Context context;

    public AccessIdentityStateHelper(Context context) {
        this.context = context;
    }

    @Override
    public AccessIdentityStateHelper access() {
        if(!TextUtils.isEmpty(MzAccountUtil.getMZAccountUserId(context))) {
            return user();
        } else {
            return guide();
        }
    }

    private AccessIdentityStateHelper user() {
        // Only the first access() call creates the state; later calls keep it even if the account
        // changes.
        if(state == null) {
            state = new UserAccessIdentity(context, MzAccountUtil.getMZAccountUserId(context));
        }
        return this;
    }

    private AccessIdentityStateHelper guide() {
        if(state == null) {
            state = new GuideAccessIdentity(context, "guide");
        }
        return this;
    }

    public void requestSuccess(CSLiveZonesStructItem item) {
        state.requestSuccess(item);
    }

    public void requestFailed(CSLiveZonesStructItem item) {
        state.requestFailed(item);
    }

    public List<CSLiveZonesStructItem> readCache(int num) {
        return state.loadCache(num);
    }

}
