/*
 * Block list that adds floating ad data. When the network is available, it fetches the float data
 * and hands the items and the node item to onGainAdSuccess, logging any error.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.util.AdHandler;

import java.util.List;

import timber.log.Timber;

public class GameFeedListFragment extends GameBlockListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadFloatData(){
        // Nothing is requested when the network is unavailable, so no floating data is shown from
        // this call.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            AdHandler.from(getContext()).fetchFloatData(new AdHandler.FloatCallback() {
                @Override
                public void onSuccess(List<AppAdStructItem> result, AppAdStructItem nodeItem) {
                    onGainAdSuccess(result, nodeItem);
                }

                @Override
                public void onError(Throwable t) {
                    Timber.w(t);
                }
            });
        }
    }
}
