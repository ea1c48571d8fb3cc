/*
 * Binds one app cell of a one-row block held by an AppItemVH: icon, name, size or score, and an
 * install button whose clicks go to the holder's child click listener. update runs in a fixed
 * order. It resets view state left by a recycled holder, fills the views from the adapter item at
 * the holder's position, attaches an exposure manager if none exists yet, and then reports
 * exposure once per item. Exposure waits on the manager when one exists and is sent at once
 * otherwise; personalized items also send a recommendation event.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.ruiwei.rv.gamecenter.R;

import java.util.Map;

public class BlockR1CnBaseFeature implements GameBlockRow1ColnAdapter.Row1ColnFeature {
    protected Context context;
    protected GameBlockRow1ColnAdapter.AppItemVH appItemHolder;

    public BlockR1CnBaseFeature(Context context, GameBlockRow1ColnAdapter.AppItemVH appItemHolder) {
        this.context = context;
        this.appItemHolder = appItemHolder;
    }

    @Override
    public void update(AbsBlockItem item) {
        // The item comes from the adapter at the holder's current position, not from the passed
        // block item; the same position later becomes the exposure position.
        final int posVer = appItemHolder.getAdapterPosition();
        AppStructItem structItem = appItemHolder.adapter.getItem(posVer);
        if (structItem == null) return;

        // Resetting comes before binding, so the score tag, shadow and custom button config from a
        // previous item are cleared.
        resetView();
        // The positions passed here are the item's stored values, read before the exposure step
        // rewrites pos_hor, so the click listeners keep the value from before this bind.
        updateItemView(appItemHolder.itemView.getContext(),
                appItemHolder.rootLayout, appItemHolder.iconIv, appItemHolder.nameTv,
                appItemHolder.appSizeTv, appItemHolder.installBtn, structItem,
                appItemHolder.viewController, structItem.pos_ver, structItem.pos_hor);
        initExposureManager(structItem);
        if (!structItem.is_uxip_exposured) {
            uploadExposureEvent(structItem, posVer);
        }
    }

    private void updateItemView(Context context, ConstraintLayout itemLayout, ImageView iconIv,
                                TextView nameTv, TextView appSizeTv, CirProButton btn,
                                final AppStructItem item, ViewController vc, final int posVer, final int posHor) {
        itemLayout.setVisibility(View.VISIBLE);
        ImageUtil.load(item.icon, iconIv, ImageUtil.RADIUS_CORNER_8);
        nameTv.setText(item.name);
        if (item.showScore) {
            // Score mode hides the size text with INVISIBLE so it keeps its space, while size mode
            // removes the score tag entirely.
            appSizeTv.setVisibility(View.INVISIBLE);
            appItemHolder.scoreTagView.setScoreNoBg(item.avg_score);
            appItemHolder.scoreTagView.setVisibility(View.VISIBLE);
        } else {
            appItemHolder.scoreTagView.setVisibility(View.GONE);
            appSizeTv.setVisibility(View.VISIBLE);
            String[] sizeUnits = context.getResources().getStringArray(R.array.sizeUnit);
            String size = FormatUtil.fileSizeFormat(item.size, sizeUnits);
            setSizeAndLabel(appSizeTv, item, size);
        }
        vc.changeViewDisplay(item, null, true, btn);
        btn.setTag(item.package_name);
        // Clicks are ignored when the holder has no child click listener; otherwise they report
        // the captured positions.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (appItemHolder.getOnChildClickListener() != null) {
                    appItemHolder.getOnChildClickListener().onDownload(item, btn, posVer, posHor);
                }
            }
        });

        itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (appItemHolder.getOnChildClickListener() != null) {
                    appItemHolder.getOnChildClickListener().onClickApp(item, posVer, posHor);
                }
            }
        });
    }

    private void resetView() {
        appItemHolder.installBtn.setCustomConfig(null);
        appItemHolder.scoreTagView.setVisibility(View.GONE);
        appItemHolder.shadowView.setVisibility(View.GONE);
        appItemHolder.rippleIv.setVisibility(View.VISIBLE);
    }

    private void initExposureManager(@NonNull AppStructItem item) {
        // Created at most once per holder, and only when a fragment matching the item's page is
        // found under main_container; without one, events are sent immediately.
        if (appItemHolder.exposureManager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                appItemHolder.exposureManager = Exposure.with(fragment);
            }
        }
    }

    private void setSizeAndLabel(TextView appSize, AppStructItem item, String size) {
        String interestLabel = null;
        String sizeText = null;
        // Requires item.tags to be non-null; only the first custom tag is used as the label.
        if (item.tags.custom != null && item.tags.custom.size() > 0) {
            interestLabel = item.tags.custom.get(0);
        }
        if (!TextUtils.isEmpty(size)) {
            sizeText = size;
        }

        // With a label the text is the size and label joined by a space, so 12.3MB and RPG give
        // 12.3MB RPG; without one it is the size alone.
        if (!TextUtils.isEmpty(interestLabel)) {
            appSize.setText(String.format("%s %s", size, interestLabel));
        } else {
            appSize.setText(sizeText);
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem item,final int posVer) {
        // With a manager the upload runs only when the manager calls exposure(), not at bind time.
        if (appItemHolder.exposureManager != null) {
            appItemHolder.exposureManager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, posVer);
                }
            });
        } else {
            realUploadExposureEvent(item, posVer);
        }
    }

    private void realUploadExposureEvent(@NonNull AppStructItem item, int posVer) {
        // Personalized items send a realtime recom_exp event before the usual exposure event.
        if (item.individuation_game) {
            uploadRecomUxipExposureEvent(item,posVer);
        } else {
            uploadUxipExposureEvent(item,posVer);
        }
    }

    private void uploadRecomUxipExposureEvent(@NonNull AppStructItem item, int posVer) {
        // pos_hor is set to the one-based adapter position, so position 2 gives 3, before the
        // statistic maps are built from the item.
        item.pos_hor = posVer + 1;
        Map<String,String> map = StatisticsUtil.buildRecomStatisticMap(item);
        map = StatisticsUtil.recomStatisticMapAddPos(map, item.block_id, item.pos_ver,item.pos_hor);
        StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp", item.cur_page,map);
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        // Marking the item stops update from uploading again when the cell is rebound.
        item.is_uxip_exposured = true;
    }

    private void uploadUxipExposureEvent(@NonNull AppStructItem item, int posVer) {
        item.pos_hor = posVer + 1;
        StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, StatisticsUtil.buildExposureDataMap(item));
        item.is_uxip_exposured = true;
    }

    @Override
    public void updateButton(AppStructItem item, boolean changeDefaultUI) {
        appItemHolder.viewController.changeViewDisplay(item, null, changeDefaultUI, appItemHolder.installBtn);
    }
}
