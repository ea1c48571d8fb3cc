/*
 * Hosts a nested list of ad images for an AdR1CnBlock on top of CommonRownColnVH, which supplies
 * the adapter and calls configureRecyclerView and updateRecyclerView. The constructor registers
 * one AdR1CnBinder for AppAdStructItem. Each update passes the current click listener to the
 * binder and replaces the adapter's data only when it is empty or differs from the block's list.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AdR1CnBlock;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class AdR1CnVH extends CommonRownColnVH<AdR1CnBlock>{

    private AdR1CnBinder binder;
    public AdR1CnVH(View view, @NonNull Context context,
                    @NonNull RecyclerView.LayoutManager layoutManger) {
        super(view, context, layoutManger);
        if (binder == null) {
            binder = new AdR1CnBinder();
        }
        // The binder must be registered before any bind, since the adapter picks binders by item
        // class.
        adapter.register(AppAdStructItem.class, binder);
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView,
                               @NonNull MultiTypeAdapter adapter) {
        Context context = recyclerView.getContext();
        // Spacing in dp is converted to pixels: 6 between items, and 18 each for top and right.
        int verticalSpacing = WindowUtil.dip2px(context,6);
        int topSpacing = WindowUtil.dip2px(context,18);
        int rightSpacing = WindowUtil.dip2px(context,18);
        recyclerView.addItemDecoration(new SpaceItemDecoration(verticalSpacing, topSpacing, rightSpacing));
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView,
                       MultiTypeAdapter adapter,
                       AdR1CnBlock data) {
        // Runs before the early return, so the binder always holds the latest listener. Holders
        // already created keep the one they were given.
        binder.setOnChildClickListener(onChildClickListener);
        if (recyclerView == null || adapter == null || data == null || data.data == null || data.data.size() <= 0) {
            return;
        }
        // A change triggers a full notifyDataSetChanged. A list with the same size and the same
        // aid order is left alone, so items are not rebound.
        if (adapter.getData().isEmpty() || isDiff((List) adapter.getData(), data.data)) {
            adapter.setData(data.data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares by size, then by aid at each index. For example, [1,2,3] against [1,2,4] differs at
     * index 2, and [1,2] against [1,2,3] differs by size. The caller's raw cast assumes the
     * adapter holds AppAdStructItem entries.
     */
    private boolean isDiff(List<AppAdStructItem> toTal, List<AppAdStructItem> compare) {
        if (toTal.size() != compare.size()) {
            return true;
        }

        for (int i = 0; i < compare.size(); i++) {
            AppAdStructItem item = toTal.get(i);
            AppAdStructItem item2 = compare.get(i);
            if (item.aid != item2.aid) {
                return true;
            }
        }
        return false;
    }
}
