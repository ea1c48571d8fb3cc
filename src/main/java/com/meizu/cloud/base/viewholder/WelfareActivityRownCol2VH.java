/*
 * Hosts a two-column grid of welfare-activity ads inside one block row, built on
 * CommonRownColnVH's recycler view and adapter. Each update passes the ad list through
 * FormatUtil.ceilArrayList with 2 and stamps every ad with this block's 1-based position. It then
 * either fills the empty adapter and adds the grid decoration, or applies a DiffUtil diff against
 * the list shown before. The data field keeps that earlier list between updates.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.WelfareRownColnActivityAdItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.RownColnItemDecoration;
import com.meizu.cloud.app.utils.diffcallback.WelfareActivityAdDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class WelfareActivityRownCol2VH extends CommonRownColnVH<WelfareRownColnActivityAdItem> {

    /**
     * The list last handed to the adapter; it is the old side of the next diff.
     */
    private List<WelfareActivityAdStructItem> data;

    public WelfareActivityRownCol2VH(View rootView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(rootView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // Widens only the right padding by the common 16 margin dimension, keeping the existing
        // left, top and bottom padding.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight() + getContext().getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16),
                recyclerView.getPaddingBottom());
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, WelfareRownColnActivityAdItem structItem) {
        if (recyclerView == null || adapter == null || structItem == null || structItem.appStructItems == null) {
            return;
        }

        // The result replaces the block's own list, so later updates start from it.
        structItem.appStructItems = FormatUtil.ceilArrayList(structItem.appStructItems, 2);

        for (WelfareActivityAdStructItem item : structItem.appStructItems) {
            // Every cell in the block shares the block's 1-based position as pos_ver, e.g. a block
            // at adapter position 3 gives 4 to each cell.
            item.pos_ver = getAdapterPosition()+1;
        }
        // An empty adapter marks the first bind; only then is the decoration added, so rebinding
        // does not stack decorations.
        if (adapter.getData().isEmpty()) {
            data = structItem.appStructItems;
            adapter.setData(structItem.appStructItems);
            setUpItemDecoration(recyclerView, structItem.appStructItems.size());
        } else {
            notifyDataChanged(adapter, structItem.appStructItems);
        }
    }

    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<WelfareActivityAdStructItem> newData) {
        if (data == null || data.size() <= 0) return;

        // The diff has to be computed while data still holds the old list; data is replaced only
        // afterwards.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WelfareActivityAdDiffCallback(data, newData));
        diffResult.dispatchUpdatesTo(adapter);
        data = newData;
        adapter.setData(data);
    }

    private void setUpItemDecoration(RecyclerView recyclerView, int dataSize) {
        if (recyclerView == null || recyclerView.getContext() == null) {
            return;
        }
        Context context = recyclerView.getContext();
        int horizontal = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_gift_rown_col2_item_layout_horizon_margin);
        int vertical = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16);
        // Two columns, spaced by the horizontal and vertical dimensions read above.
        recyclerView.addItemDecoration(new RownColnItemDecoration(2, horizontal, vertical, false));
    }
}
