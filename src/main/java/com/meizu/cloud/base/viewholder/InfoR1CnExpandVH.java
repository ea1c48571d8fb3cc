/*
 * Horizontal row block whose inner list is filled with `InfoR1C1Item` tiles through
 * `InfoR1CnExpandBinder`. The base `CommonRownColnVH` supplies the adapter and the RecyclerView.
 * It calls `configureRecyclerView` to add spacing and `updateRecyclerView` on each bind to load
 * the block's data.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.InfoR1CnExpandBlock;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

public class InfoR1CnExpandVH extends CommonRownColnVH<InfoR1CnExpandBlock> {

    private InfoR1CnExpandBinder binder;

    public InfoR1CnExpandVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager lm) {
        super(itemView, context, lm);
        // `binder` is still null this early in construction, so a new binder is always created and
        // registered with the inherited adapter.
        if (binder == null) {
            binder = new InfoR1CnExpandBinder();
        }
        adapter.register(InfoR1C1Item.class, binder);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        Context context = recyclerView.getContext();
        int left = WindowUtil.dip2px(context,6);
        int right = WindowUtil.dip2px(context,18);
        // Passes 6dp for the first argument and 18dp for the other two into `SpaceItemDecoration`.
        recyclerView.addItemDecoration(new SpaceItemDecoration(left,right,right));
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, InfoR1CnExpandBlock block) {
        // A null or empty block leaves the adapter with its previous data, so a recycled row keeps
        // showing its earlier tiles.
        if (recyclerView == null || adapter == null || block == null || block.data == null|| block.data.size() <= 0) return;
        adapter.setData(block.data);
        // The full list is replaced and refreshed on every bind, even when the data is unchanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasExtraPadding() {
        // Returns false, so the base holder adds no extra padding to this row.
        return false;
    }

}
