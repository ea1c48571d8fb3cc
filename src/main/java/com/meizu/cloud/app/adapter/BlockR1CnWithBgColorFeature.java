/*
 * Plain (non-subscribe) row variant that adapts the row to the theme. After BlockR1CnBaseFeature's
 * update, it shows the shadow view in day mode, makes it INVISIBLE in night mode and hides the
 * ripple image.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.AndroidNightModeUtils;
import com.meizu.flyme.gamecenter.GameCenterApplication;

public class BlockR1CnWithBgColorFeature extends BlockR1CnBaseFeature {

    public BlockR1CnWithBgColorFeature(Context context, GameBlockRow1ColnAdapter.AppItemVH itemHolder, SparseIntArray colorMap) {
        super(context, itemHolder);
    }

    @Override
    public void update(AbsBlockItem item) {
        super.update(item);
        // The item is looked up by layout position; a null item leaves the shadow and ripple as
        // they are.
        updateBgColor(appItemHolder.shadowView, appItemHolder.rippleIv, appItemHolder.adapter.getItem(appItemHolder.getLayoutPosition()));
    }

    //更新主题适配
    private void updateBgColor(View shadow, ImageView ripple, final AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        if (AndroidNightModeUtils.isNightMode(GameCenterApplication.getContext())) {
            shadow.setVisibility(View.INVISIBLE);
        } else {
            shadow.setVisibility(View.VISIBLE);
        }
        // The ripple is hidden for every item this variant binds.
        ripple.setVisibility(View.GONE);
    }
}
