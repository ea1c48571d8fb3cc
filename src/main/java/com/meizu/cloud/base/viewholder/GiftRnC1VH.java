/*
 * Shows a GiftRnC1Block as a nested list of RnC1GiftVO rows. The constructor registers a
 * GiftRnC1Binder with the adapter inherited from the base class, and updateRecyclerView passes the
 * block's data list to that adapter and refreshes it.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.GiftRnC1Block;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

import flyme.support.v7.widget.RecyclerView;

public class GiftRnC1VH extends CommonRownColnVH<GiftRnC1Block> {

    private GiftRnC1Binder binder;

    public GiftRnC1VH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager, ViewController controller, String curPage) {
        super(itemView, context, layoutManager);
        // binder has no initializer and nothing sets it before this point, so the check passes and
        // each holder builds its own binder from controller and curPage.
        if(binder == null) {
            binder = new GiftRnC1Binder(controller, curPage);
        }
        // The adapter must map RnC1GiftVO to the binder before setData hands it such items.
        adapter.register(RnC1GiftVO.class, binder);
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    @Override
    void updateRecyclerView(RecyclerView rv, MultiTypeAdapter adapter, GiftRnC1Block block) {
        // A null or empty list returns without touching the adapter, so the rows from the block
        // shown before stay on screen.
        if(rv != null && adapter != null && block != null && block.data != null && block.data.size() > 0) {
            adapter.setData(block.data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView rv, @NonNull MultiTypeAdapter adapter) {

    }

}
