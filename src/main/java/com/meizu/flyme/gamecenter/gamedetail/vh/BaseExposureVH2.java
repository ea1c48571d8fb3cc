/*
 * Exposure view holder for block items that receive their item through update instead of pulling
 * it from the subclass. Update lazily gets an exposure manager from the fragment and returns on a
 * null item. Otherwise it binds the item, then registers a callback that calls reportExposure for
 * that same item.
 */
package com.meizu.flyme.gamecenter.gamedetail.vh;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;

public abstract class BaseExposureVH2<T extends AbsBlockItem> extends com.meizu.cloud.base.viewholder.BaseVH {
    private IExposureManager manager;
    private Fragment fragment;

    public BaseExposureVH2(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
    }

    @Override
    public void update(final AbsBlockItem item) {
        initManager();

        if (item == null) return;

        bindData(item);

        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    reportExposure(item);
                }
            });
        }
    }

    private void initManager() {
        if (manager == null && fragment != null) {
            manager = Exposure.with(fragment);
        }
    }

    /**
     * The item arrives as AbsBlockItem, not T, so a subclass casts it when it needs the narrower
     * type.
     */
    protected abstract void bindData(AbsBlockItem data);

    protected abstract void reportExposure(AbsBlockItem data);

}
