/*
 * Subscribable row variant whose button color is taken from the app icon. After the base binding,
 * it loads the icon through Glide as a PaletteBitmap into a target on the install button, reads
 * the vibrant palette color, stores it in colorMap under the app id and redraws the button. Every
 * later redraw uses the stored color when there is one and no color otherwise, and a failed load
 * redraws without a color.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

public class BlockR1CnSubscribeWithBgImgFeature extends BlockR1CnSubscribeBaseFeature {

    /**
     * Color cache keyed by app id, supplied by the creator; filled by the palette callback and
     * read by updateBtnColor.
     */
    private SparseIntArray colorMap;

    public BlockR1CnSubscribeWithBgImgFeature(Context context, Context activityContext, GameBlockRow1ColnAdapter.AppItemVH itemHolder, String fromApp, SparseIntArray colorMap) {
        super(context, activityContext, itemHolder, fromApp);
        this.colorMap = colorMap;
    }

    @Override
    public void update(AbsBlockItem item) {
        super.update(item);
        updateBgImg(itemHolder.adapter.getItem(itemHolder.getLayoutPosition()));
    }

    //更新背景色
    private void updateBgImg(final AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        // The icon is loaded on every bind, even when a color is already cached. Glide ties the
        // request to the button view, so a later load into the same button replaces this one.
        GlideApp.with(context).as(PaletteBitmap.class).load(appStructItem.icon)
                .into(new ViewTarget<CirProButton, PaletteBitmap>(itemHolder.installBtn) {
                    @Override
                    public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                        // The vibrant color is cached before the redraw so updateBtnColor finds it
                        // in the map.
                        int targetColor = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                        colorMap.put(appStructItem.id, targetColor);
                        updateBtnColor(appStructItem);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the map is left unchanged, so the button gets a cached color
                        // if one exists and otherwise none.
                        updateBtnColor(appStructItem);
                    }
                });

    }

    private void updateBtnColor(AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        // indexOfKey is checked because SparseIntArray.get returns 0 for a missing key, and 0 is
        // also a valid color value; without it every uncached app would get that color.
        if (colorMap.indexOfKey(appStructItem.id) >= 0) {
            subscribeUtil.updateSubscribeButton(itemHolder.viewController, appStructItem, colorMap.get(appStructItem.id));
        } else {
            subscribeUtil.updateSubscribeButton(itemHolder.viewController, appStructItem, null);
        }
    }

    @Override
    public void updateButton(AppStructItem appStructItem, boolean isPublished) {
        String subscribeText = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
        subscribeText = FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, subscribeText);
        itemHolder.appSizeTv.setText(subscribeText);
        // The count text is built as in the base class; the button redraw then uses the cached
        // color when present.
        subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
        updateBtnColor(appStructItem);

    }

    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean isSubscribed) {
        if (!TextUtils.isEmpty(appStructItem.source_page)) {
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, appStructItem.cur_page, isSubscribed, StatisticsUtil.transformUxipPageSourceInfo(appStructItem));
        } else {
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, appStructItem.cur_page, isSubscribed);
        }
        // The button is first redrawn without a view controller or color, then again through
        // updateBtnColor with the holder's controller and any cached color.
        subscribeUtil.updateSubscribeButton(null, appStructItem, null);
        updateBtnColor(appStructItem);
        refreshSubscribeCount(appStructItem.id);
    }

}
