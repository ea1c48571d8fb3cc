package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.CategoryGridVH;
import com.meizu.cloud.base.viewholder.CategoryTag6VH;
import com.ruiwei.rv.gamecenter.R;

/**
 * The category tab's rows in a block list: style 6 a category set with its tags, style 7 the
 * grid of categories, each shown by its view holder.
 */
public class CategoryBlockLayout extends AbsBlockLayout<AbsBlockItem> {
    private final int style;
    private BaseVH holder;

    public CategoryBlockLayout(int style) {
        this.style = style;
    }

    @Override
    public View createView(Context context, AbsBlockItem item) {
        if (style == 6) {
            holder = new CategoryTag6VH(inflate(context, R.layout.category_item_view_f7), context);
        } else {
            holder = new CategoryGridVH(inflate(context, R.layout.block_grid_layout), context);
        }
        return mView;
    }

    @Override
    public void updateView(Context context, AbsBlockItem item, ViewController viewController, int position) {
        holder.setOnChildClickListener(mOnChildClickListener);
        holder.update(item);
    }
}
