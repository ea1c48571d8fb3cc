/*
 * Subscribable row variant that adapts the row to the theme. After the base binding, it shows the
 * shadow view in day mode, hides it in night mode and hides the ripple image. Button redraws go
 * through SubscribeUtil.updateSubscribeButton with no custom color.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.AndroidNightModeUtils;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.GameCenterApplication;
import com.ruiwei.rv.gamecenter.R;

public class BlockR1CnSubscribeWithBgColorFeature extends BlockR1CnSubscribeBaseFeature {

    public BlockR1CnSubscribeWithBgColorFeature(Context context, Context activityContext, GameBlockRow1ColnAdapter.AppItemVH itemHolder, String fromApp, SparseIntArray colorMap) {
        super(context, activityContext, itemHolder, fromApp);
    }

    @Override
    public void update(AbsBlockItem item) {
        super.update(item);
        // Looks the item up by layout position, while the base update uses the adapter position.
        updateBgColor(itemHolder.shadowView, itemHolder.rippleIv, itemHolder.adapter.getItem(itemHolder.getLayoutPosition()));
    }

    //更新主题适配
    private void updateBgColor(View shadow, ImageView ripple, final AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        if (AndroidNightModeUtils.isNightMode(GameCenterApplication.getContext())) {
            // INVISIBLE rather than GONE keeps the shadow's space in the layout.
            shadow.setVisibility(View.INVISIBLE);
        } else {
            shadow.setVisibility(View.VISIBLE);
        }
        // The ripple stays hidden until the base resetView makes it visible again on the next
        // bind.
        ripple.setVisibility(View.GONE);
    }

    /**
     * Redraws the button with the holder's view controller and no color; a null item is ignored.
     */
    private void updateBtnColor(AppStructItem appStructItem) {
        if (appStructItem == null) {
            return;
        }
        subscribeUtil.updateSubscribeButton(itemHolder.viewController, appStructItem, null);
    }

    @Override
    public void updateButton(AppStructItem appStructItem, boolean isPublished) {
        String subscribeText = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
        subscribeText = FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, subscribeText);
        itemHolder.appSizeTv.setText(subscribeText);
        // The count text is built exactly as in the base class; only the button redraw differs.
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
        // The button is first redrawn without a view controller, then again with the holder's
        // controller through updateBtnColor.
        subscribeUtil.updateSubscribeButton(null, appStructItem, null);
        updateBtnColor(appStructItem);
        refreshSubscribeCount(appStructItem.id);
    }

}
