/*
 * Binds a block's title row: a title image plus a trailing text action that shows as "more", as
 * "refresh" or not at all, depending on the item's type and flags. Clicks on the action go to the
 * inherited gameBlockRefresh handler with this row's adapter position. The loading view is hidden
 * on every bind.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IconTitleItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.common.widget.LoadingView;
import com.ruiwei.rv.gamecenter.R;

public class IconTitleVH extends BaseVH {
    public ImageView iconIv;
    public TextView refreshTv;
    public LoadingView loadingView;
    private Context context;

    public IconTitleVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        iconIv = (ImageView) itemView.findViewById(R.id.icon_title_imageview);
        refreshTv = (TextView) itemView.findViewById(R.id.refresh_title_textview);
        loadingView = (LoadingView) itemView.findViewById(R.id.loadingProgressBar);
    }

    @Override
    public void update(final AbsBlockItem item) {
        // The cast throws ClassCastException if another AbsBlockItem subtype is bound here. A null
        // item passes the cast, and the null check below then skips binding.
        final IconTitleItem titleItem = (IconTitleItem) item;
        if (titleItem != null) {
            ImageUtil.load(titleItem.title_img, iconIv, ImageUtil.RADIUS_CORNER_8);
            loadingView.setVisibility(View.GONE);
            // type must be non-null. The "rown_col3_f6" type never shows the action.
            if (titleItem.type.equals("rown_col3_f6")) {
                refreshTv.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from keeping a previous item's click.
                refreshTv.setOnClickListener(null);
            } else {
                refreshTv.setVisibility(View.VISIBLE);
                refreshTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it reflects any moves
                        // since binding.
                        gameBlockRefresh.onGameBlockRefreshClick(context, titleItem, getAdapterPosition());
                    }
                });
                // more takes precedence when both more and change are set.
                if (titleItem.more) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.triangle_theme_bg);
                    refreshTv.setText(context.getResources().getString(R.string.more));
                    refreshTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else if (titleItem.change) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_refresh_nor);
                    refreshTv.setText(context.getResources().getString(R.string.game_block_refresh));
                    refreshTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    // mutate() keeps the tint from spreading to other users of the same drawable
                    // resource's shared state.
                    drawable.mutate().setColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                } else {
                    refreshTv.setVisibility(View.GONE);
                    refreshTv.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void updateBtnSate(String pkgName) {

    }
}
