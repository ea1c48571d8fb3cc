/*
 * Shows up to four tappable labels for live zones, wrapped over at most two lines, with the last
 * list entry first. initVariable creates the colors and their state drawables once, and
 * initTextViewChildren then builds one hidden label per color, so the label count is fixed at
 * four. update fills the first min(list size, 4) labels from the end of the list backwards, hides
 * the rest, and on click sends the matching item flagged as cached.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.common.util.GradientDrawableFactory;
import com.meizu.common.widget.LabelLayout;
import com.meizu.flyme.lifecycler.utils.Checker;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class GameCSLiveCacheVH extends BaseVH {
    private LabelLayout labelLayout;
    private Context context;
    private int[] colors;
    private List<Drawable> drawables;
    private List<TextView> children;

    public GameCSLiveCacheVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        labelLayout = itemView.findViewById(R.id.game_live_zone_cache_tab);
        labelLayout.setMaxLine(2);
    }

    @Override
    public void update(final AbsBlockItem absBlockItem) {
        final CSLiveZonesItem blockItem = (CSLiveZonesItem) absBlockItem;
        // A null or empty list leaves the labels as they were.
        if (blockItem != null && !Checker.isEmpty(blockItem.structItemList)){
            if (colors == null || colors.length == 0) {
                // Must run before initTextViewChildren, which reads colors and drawables and adds
                // into children.
                initVariable(context);
            }
            if (children == null || children.size() == 0) {
                initTextViewChildren(blockItem);
            }
            // Picks whichever list is shorter so that num below becomes the smaller of the item
            // count and the label count; with 6 items num is 4, with 2 items it is 2.
            List<?> list = blockItem.structItemList.size() >= children.size() ? children : blockItem.structItemList;

            int num = children.size(); //标签数
            if (list.size() > 0) {
                num = list.size();

                // 如果实际的标签数 小于 容器子View的数量
                if (num < children.size()) {
                    // 隐藏子View
                    for (int i = num; i <= (children.size() - 1); i++) {
                        children.get(i).setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < num; i++) {
                    // Reverses the order: with num 2, label 0 shows item 1 and label 1 shows item
                    // 0; with 6 items only items 3 down to 0 appear.
                    int index = num - 1 - i;
                    String text = blockItem.structItemList.get(index).gameName;
                    TextView textView = children.get(i);
                    textView.setText(text);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChildClickListener != null) {
                                // Looks the item up at click time, marks it as coming from the
                                // cache and tags the home live-tab source page.
                                onChildClickListener.onClickLiveZoneDetail(blockItem.structItemList.get(index).cache(true).sourcePage("Page_home_live_tab"));
                            }
                        }
                    });
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateBtnSate(String packageName) {
    }

    /**
     * Replaces any existing labels with one per color, each hidden until update shows it, using
     * that color for text and its drawable as background, ellipsized past eight ems.
     */
    private void initTextViewChildren(CSLiveZonesItem blockItem) {

        if (labelLayout == null || blockItem == null || Checker.isEmpty(blockItem.structItemList)) return;
        if (labelLayout.getChildCount() != 0) {
            labelLayout.removeAllViews();
        }
        for (int i = 0; i < colors.length; i++) {
            TextView textView = labelLayout.addLabel(null);
            textView.setVisibility(View.GONE);
            textView.setMaxEms(8);
            textView.setTextColor(colors[i]);
            textView.setBackground(drawables.get(i));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (children != null) {
                children.add(textView);
            }
        }
    }

    /**
     * Builds the four label colors and one state-list drawable per color, and creates the empty
     * children list that initTextViewChildren fills.
     */
    private void initVariable(final Context ctx) {
        colors = new int[]{
                ctx.getResources().getColor(R.color.game_live_zone_cache_tab_color1),
                ctx.getResources().getColor(R.color.game_live_zone_cache_tab_color2),
                ctx.getResources().getColor(R.color.game_live_zone_cache_tab_color3),
                ctx.getResources().getColor(R.color.game_live_zone_cache_tab_color4)
        };

        drawables = new ArrayList<>();
        children = new ArrayList<>();

        for (int i = 0; i < colors.length; i++) {
            Drawable d = GradientDrawableFactory.getStateListDrawable(ctx, colors[i]);
            drawables.add(d);
        }
    }
}
