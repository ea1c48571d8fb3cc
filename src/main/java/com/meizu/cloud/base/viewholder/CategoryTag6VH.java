package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CategoryTag6Item;
import com.meizu.cloud.app.request.structitem.CategoryStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

/**
 * A category with its icon and name, and up to six of its tags; the name opens the category and
 * each tag opens the category at that tag.
 */
public class CategoryTag6VH extends BaseVH {

    private static final int MAX_TAGS = 6;

    private Context context;
    private ImageView icon;
    private TextView name;
    private GridLayout tags;

    public CategoryTag6VH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        icon = (ImageView) itemView.findViewById(R.id.category_icon);
        name = (TextView) itemView.findViewById(R.id.category_name);
        tags = (GridLayout) itemView.findViewById(R.id.category_tags);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        final CategoryTag6Item item = (CategoryTag6Item) absBlockItem;
        final CategoryStructItem category = item.categoryStruct;
        if (category == null) {
            return;
        }
        name.setText(category.name);
        int titleColor = parseColor(String.valueOf(category.title_color));
        if (titleColor != 0) {
            name.setTextColor(titleColor);
        }
        if (!TextUtils.isEmpty(category.icon)) {
            ImageUtil.load(category.icon, icon, ImageUtil.RADIUS_CORNER_8);
        }
        View.OnClickListener categoryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickConts(category, null, getAdapterPosition(), 0);
                }
            }
        };
        icon.setOnClickListener(categoryClick);
        name.setOnClickListener(categoryClick);

        tags.removeAllViews();
        if (category.property_tags == null) {
            return;
        }
        int padding = context.getResources().getDimensionPixelSize(R.dimen.lists_category_tag_padding);
        for (int i = 0; i < category.property_tags.size() && i < MAX_TAGS; i++) {
            final String tagName = category.property_tags.get(i).name;
            final int tagPosition = i + 1;
            TextView tag = new TextView(context);
            tag.setText(tagName);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(padding, padding, padding, padding);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickConts(category, tagName, getAdapterPosition(), tagPosition);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            tags.addView(tag, params);
        }
    }

    /**
     * The title colour as a colour value or a "#RRGGBB" string; 0 when there is none.
     */
    private static int parseColor(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return 0;
        }
        try {
            return value.startsWith("#") ? Color.parseColor(value) : Integer.parseInt(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @Override
    public void updateBtnSate(String info) {
    }
}
