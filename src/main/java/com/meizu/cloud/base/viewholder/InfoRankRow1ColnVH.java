/*
 * Horizontal row block for ranked news cards, backed by `InfoRankRow1ColnBinder` and the adapter
 * from `CommonRownColnVH`. On each bind it records the list's original top padding once. It adds a
 * fixed extra top padding when the block asks for one. It reloads the adapter only when the
 * block's list differs from the current data.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.InfoRankR1CNBlock;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class InfoRankRow1ColnVH extends CommonRownColnVH<InfoRankR1CNBlock> {
    /**
     * The last non-empty block bound to this row.
     */
    private InfoRankR1CNBlock block;
    private InfoRankRow1ColnBinder binder;
    /**
     * -1 means not yet captured; the first non-empty bind replaces it with the RecyclerView's
     * layout padding.
     */
    private int basePaddingTop = -1;

    public InfoRankRow1ColnVH(View view, @NonNull Context context, @NonNull RecyclerView.LayoutManager lm) {
        super(view, context, lm);
        if (binder == null) {
            binder = new InfoRankRow1ColnBinder(context);
        }
        adapter.register(InfoR1C1Item.class, binder);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // Passes 0dp, 14dp and 14dp to `SpaceItemDecoration`.
        recyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context, 0), WindowUtil.dip2px(context, 14), WindowUtil.dip2px(context, 14)));
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, InfoRankR1CNBlock block) {
        // A null or empty block returns before padding or data change, so the row keeps its
        // previous state.
        if (recyclerView == null || adapter == null || block == null || block.data == null || block.data.size() <= 0) return;

        // The padding is captured before it is first changed, so repeated flagged binds compute
        // base + 16dp each time and do not keep adding: with a base of 10px the result stays at
        // 10px plus the dimension.
        if (basePaddingTop < 0) {
            basePaddingTop = recyclerView.getPaddingTop();
        }
        // When `needExtraMarginTop` is false the padding is not touched and stays as set by
        // earlier binds.
        if (binder != null && block.needExtraMarginTop) {
            //block区域顶部额外间距
            recyclerView.setPadding(0
                    , basePaddingTop + getContext().getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16)
                    , recyclerView.getPaddingRight()
                    , recyclerView.getPaddingBottom());
        }
        this.block = block;
        // Data is set whenever the adapter list differs from the block's data.
        if (!block.data.equals(adapter.getData())) {
            adapter.setData(block.data);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Returns false, so the base holder adds no extra padding to this row.
     */
    @Override
    protected boolean hasExtraPadding() {
        return false;
    }
}
