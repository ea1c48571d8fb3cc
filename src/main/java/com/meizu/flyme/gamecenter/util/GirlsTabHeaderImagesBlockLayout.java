/*
 * Renders the girls-tab header as a row of coloured tag labels. createView inflates the layout and
 * keeps its LabelLayout. updateView then fills that layout once from the item's tags, and each
 * label logs a click event and opens a GameGirlsTagDetailFragment for its full tag. createView has
 * to run before updateView, because mHeaderLy is assigned only there.
 */
package com.meizu.flyme.gamecenter.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.common.widget.LabelItem;
import com.meizu.common.widget.LabelLayout;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameGirlsTagDetailFragment;

import java.util.List;

public class GirlsTabHeaderImagesBlockLayout extends AbsBlockLayout<GirlsTabImagesStructItem> {
    public static final String TAG_EXT = "TAG_EXT";
    private LabelLayout mHeaderLy;
    /**
     * Cleared after the first filled update, so later binds, even with different tags, leave the
     * existing labels alone instead of adding more.
     */
    private boolean isFirstLoad = true;
    /**
     * One background per label position; having four entries is why updateView caps the tag list
     * at four.
     */
    private int bgDrawables[] = new int[]{
            R.drawable.bg_gradient_orange,
            R.drawable.bg_gradient_green,
            R.drawable.bg_gradient_blue,
            R.drawable.bg_gradient_purple};

    @Override
    public void updateView(Context context, GirlsTabImagesStructItem item, ViewController controller, int position) {
        // Empty tag lists return before isFirstLoad is cleared, so a later item that has tags can
        // still fill the header.
        if (item == null || item.tags.isEmpty())
            return;
        if (!isFirstLoad)
            return;
        isFirstLoad = false;
        List<String> tags = item.tags;
        if (tags.size() > 4) {
            // With six tags, only the first four get labels, with orange, green, blue and purple
            // backgrounds in that order.
            tags = tags.subList(0, 4);
        }
        int i = 0;
        for (i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // 标签最多显示 3 个字符，其余用省略号代替；点击时仍使用完整标签
            String label = tag;
            if (tag.length() > 3) {
                label = String.format("%s...", tag.substring(0, 3));
            }
            TextView labelItem = mHeaderLy.addLabel(label);
            labelItem.setBackgroundResource(bgDrawables[i]);
            labelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full tag, not the shortened label, goes to statistics and to the
                    // fragment arguments.
                    StatisticsManager.instance().
                            onEventOnlyForUXIP("girls_tab_item", item.cur_page, StatisticsUtil.buildGirlsTabMap(tag, item.cur_page));
                    GameGirlsTagDetailFragment gameGirlsTagDetailFragment = new GameGirlsTagDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(TAG_EXT, tag);
                    gameGirlsTagDetailFragment.setArguments(bundle);
                    BaseFragment.startFragment((FragmentActivity) context, gameGirlsTagDetailFragment);
                }
            });
            labelItem.setTextSize(14.0f);
            labelItem.setTextColor(context.getResources().getColor(R.color.white));
            labelItem.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.girls_tab_grid_label_item_width));
            // Setting the end margin of the last label's LabelItem parent to zero stops the row
            // from ending with a gap; the params are copied from the parent's current ones so its
            // other margins are kept.
            if (i == tags.size() - 1) {
                LabelItem parent = (LabelItem) labelItem.getParent();
                LabelLayout.LayoutParams params = new LabelLayout.LayoutParams((LabelLayout.LayoutParams) parent.getLayoutParams());
                params.setMarginEnd(0);
                parent.setLayoutParams(params);
            }

        }
    }

    @Override
    protected void updateLayoutMargins(Context context, GirlsTabImagesStructItem girlsTabImagesStructItem) {
    }

    @Override
    public View createView(Context context, GirlsTabImagesStructItem item) {
        View view = inflate(context, R.layout.girls_tab_recycleview_header);
        this.mHeaderLy = (LabelLayout) view.findViewById(R.id.girls_tab_header);
        return view;
    }
}
