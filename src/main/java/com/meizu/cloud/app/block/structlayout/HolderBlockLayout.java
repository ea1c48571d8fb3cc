package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.base.viewholder.BaseVH;

/**
 * A block list row drawn by one of the view holders: the row's layout, and the holder made on it
 * that binds the row's item (the category tab's tag sets and grids, the video list's rows).
 */
public class HolderBlockLayout extends AbsBlockLayout<AbsBlockItem> {
    public interface HolderMaker {
        BaseVH make(View itemView, Context context);
    }

    private final int layoutId;
    private final HolderMaker maker;
    private BaseVH holder;

    public HolderBlockLayout(int layoutId, HolderMaker maker) {
        this.layoutId = layoutId;
        this.maker = maker;
    }

    @Override
    public View createView(Context context, AbsBlockItem item) {
        holder = maker.make(inflate(context, layoutId), context);
        return mView;
    }

    @Override
    public void updateView(Context context, AbsBlockItem item, ViewController viewController, int position) {
        holder.setOnChildClickListener(mOnChildClickListener);
        holder.update(item);
    }
}
