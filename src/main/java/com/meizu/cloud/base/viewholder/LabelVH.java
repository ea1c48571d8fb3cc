/*
 * Turns each app in a LabelBlockItem into a single-line styled text label inside the row's
 * LabelLayout. Tapping a label forwards that app to onChildClickListener with a fixed block type,
 * and each app sends one exposure statistic at most, with 1-based row and column positions.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.LabelBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.LabelLayout;
import com.ruiwei.rv.gamecenter.R;

import java.util.List;

public class LabelVH extends BaseVH {

    /**
     * The row's itemView itself is cast to LabelLayout, so the inflated root must be that widget.
     */
    private LabelLayout labelLayout;
    private Context context;
    private ViewController viewController;

    public LabelVH(View itemView, @NonNull Context context,ViewController viewController) {
        super(itemView, context);
        labelLayout = (LabelLayout) itemView;
        this.context = context;
        this.viewController = viewController;
    }

    @Override
    public void update(AbsBlockItem blockItem) {
        // The cast throws ClassCastException if any other AbsBlockItem subtype is passed.
        initLabel((LabelBlockItem) blockItem);
    }

    private void initLabel(LabelBlockItem block) {
        if (block == null || block.items == null) {
            return;
        }
        List<AppStructItem> datas = block.items;
        // Clearing first stops labels from a previous bind piling up when the holder is reused.
        labelLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            AppStructItem item = datas.get(i);
            String label = item.name;
            final TextView view = labelLayout.addLabel(label);
            // Each label is capped at the search_label_max_width dimension, kept to one line and
            // cut with an ellipsis at the end.
            view.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.search_label_max_width));
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(14f);
            view.setBackground(context.getResources().getDrawable(R.drawable.label_border));
            view.setTextColor(ContextCompat.getColor(context, R.color.transparent65));
            view.setTypeface(Typeface.create("sans-serif-normal", Typeface.NORMAL));
            // The loop index is copied into a final local so the click listener can capture it.
            final int index = i ;
            // 标签点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app is fetched from block.items when tapped, and block_type is
                    // overwritten before it is passed on with both positions as 0.
                    if(onChildClickListener != null ){
                        AppStructItem item = block.items.get(index);
                        item.block_type = "text_game_rown_col3_f7";
                        onChildClickListener.onClickApp(item, 0, 0);
                    }
                }
            });
            exposure(item, i);
        }
    }

    /**
     * Marks the item as exposed before sending, so later binds of the same item skip it. Both
     * positions are 1-based, so adapter position 3 and label index 0 give pos_ver 4 and pos_hor 1.
     */
    private void exposure(AppStructItem item, int hor) {
        if (!item.is_uxip_exposured) {
            item.is_uxip_exposured = true;
            item.pos_ver = getAdapterPosition() + 1;
            item.pos_hor = hor + 1;
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "exposure",
                    viewController.getStatisticWdmPageName(),
                    StatisticsUtil.buildExposureDataMap(item));
        }
    }
    @Override
    public void updateBtnSate(String btnPack) {
        //do nothing
    }
}
