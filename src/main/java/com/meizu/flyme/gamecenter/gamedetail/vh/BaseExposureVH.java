/*
 * Base view holder that binds typed data and reports its exposure. On each update it lazily gets
 * an exposure manager from the fragment, asks the subclass for data, binds it, then gives the
 * manager a callback that passes the same data to trackExposure. Null data ends update before
 * binding or exposure.
 */
package com.meizu.flyme.gamecenter.gamedetail.vh;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;

public abstract class BaseExposureVH<T> extends BaseVH {
    private IExposureManager manager;
    private Fragment fragment;

    public BaseExposureVH(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
    }

    @Override
    public void update() {
        initManager();

        final T data = getData2();
        if (data == null) return;

        bindData(data);

        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    trackExposure(data);
                }
            });
        }
    }

    private void initManager() {
        // The manager is created once and then cached; with a null fragment none is made and
        // exposure is skipped on every update.
        if (manager == null && fragment != null) {
            manager = Exposure.with(fragment);
        }
    }

    protected abstract T getData2();

    protected abstract void bindData(T data);

    protected abstract void trackExposure(T data);
}
