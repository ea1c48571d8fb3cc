package com.meizu.cloud.app.utils;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public abstract class AbsNetworkStrategy implements NetworkStrategy {

    protected FragmentActivity activity;

    public AbsNetworkStrategy(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * A download goes on only from a live page.
     */
    protected boolean shouldDownload(boolean silent, AppStructItem appStructItem) {
        return activity != null && !activity.isFinishing();
    }
}
