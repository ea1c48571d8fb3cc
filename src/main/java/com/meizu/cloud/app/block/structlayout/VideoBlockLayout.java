package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.VideoCol1VH;
import com.meizu.cloud.base.viewholder.VideoCol2VH;
import com.ruiwei.rv.gamecenter.R;

/**
 * The video list's rows in a block list: style 18 two videos side by side, style 19 one video,
 * each shown by its view holder.
 */
public class VideoBlockLayout extends AbsBlockLayout<AbsBlockItem> {
    private final int style;
    private BaseVH holder;

    public VideoBlockLayout(int style) {
        this.style = style;
    }

    @Override
    public View createView(Context context, AbsBlockItem item) {
        if (style == 18) {
            holder = new VideoCol2VH(inflate(context, R.layout.block_video_col2_layout), context);
        } else {
            holder = new VideoCol1VH(inflate(context, R.layout.block_video_col1_layout), context);
        }
        return mView;
    }

    @Override
    public void updateView(Context context, AbsBlockItem item, ViewController viewController, int position) {
        holder.setOnChildClickListener(mOnChildClickListener);
        holder.update(item);
    }
}
