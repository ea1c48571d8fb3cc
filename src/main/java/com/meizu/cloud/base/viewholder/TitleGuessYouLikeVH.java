/*
 * Header row whose refresh tip is shown only when the TitleItem allows change and has a non-empty
 * url. Tapping the tip asks the inherited gameBlockRefresh to refresh the block at this row's
 * current adapter position; otherwise the tip is hidden.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.ruiwei.rv.gamecenter.R;

class TitleGuessYouLikeVH extends BaseVH {

    private TextView refreshTv;
    private Context context;
    private View itemView;

    public TitleGuessYouLikeVH(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;

        refreshTv = itemView.findViewById(R.id.refresh_tip_text);
    }

    @Override
    public void update(final AbsBlockItem absBlockItem) {
        // A null item leaves the row as it was, while a non-TitleItem item makes the cast throw.
        final TitleItem titleItem = (TitleItem) absBlockItem;
        if (titleItem == null) {
            return;
        }
        if (titleItem.change && !TextUtils.isEmpty(titleItem.url)) {
            refreshTv.setVisibility(View.VISIBLE);
            refreshTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row if items moved
                    // after binding.
                    gameBlockRefresh.onGameBlockRefreshClick(context, titleItem, getAdapterPosition());
                }
            });
        } else {
            refreshTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBtnSate(String schema) {

    }
}
