/*
 * Plain row variant whose install button color is taken from the app icon. If colorMap already
 * holds a color for the app id, it is applied at once; otherwise the icon is loaded through Glide
 * as a PaletteBitmap, the vibrant color is extracted, cached under the app id and applied through
 * CommonListItemView.updateButtonColor. A failed load applies -1 instead of a palette color.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;

public class BlockR1CnWithBgImgFeature extends BlockR1CnBaseFeature {

    /**
     * Color cache keyed by app id, supplied by the creator; a hit skips the icon load entirely.
     */
    private SparseIntArray colorMap;

    public BlockR1CnWithBgImgFeature(Context context, GameBlockRow1ColnAdapter.AppItemVH itemHolder, SparseIntArray colorMap) {
        super(context, itemHolder);
        this.colorMap = colorMap;
    }

    @Override
    public void update(AbsBlockItem item) {
        super.update(item);
        updateBgColor(appItemHolder.adapter.getItem(appItemHolder.getLayoutPosition()));
    }

    //更新背景色
    private void updateBgColor(final AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        if (colorMap.indexOfKey(appStructItem.id) >= 0) {
            // Clearing the button's pending request stops a palette load started for an earlier
            // item in this recycled holder from finishing later and overwriting the cached color
            // applied next.
            GlideApp.with(context).clear(appItemHolder.installBtn);
            CommonListItemView.updateButtonColor(appItemHolder.viewController, appItemHolder.installBtn, colorMap.get(appStructItem.id), appStructItem);
        } else {
            GlideApp.with(context).as(PaletteBitmap.class).load(appStructItem.icon)
                    .into(new ViewTarget<CirProButton, PaletteBitmap>(appItemHolder.installBtn) {
                        @Override
                        public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                            int targetColor = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                            colorMap.put(appStructItem.id, targetColor);
                            // getView() is the install button the target was built on.
                            CommonListItemView.updateButtonColor(appItemHolder.viewController, getView(), targetColor, appStructItem);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Nothing is cached on failure, so the next bind of this app tries the
                            // load again.
                            CommonListItemView.updateButtonColor(appItemHolder.viewController, getView(), -1, appStructItem);
                        }
                    });
        }
    }
}
