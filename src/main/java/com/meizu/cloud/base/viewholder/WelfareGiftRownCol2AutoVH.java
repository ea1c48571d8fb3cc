/*
 * Row holder that shows WelfareGiftStructItem cards in a horizontal RecyclerView laid out with a
 * two-span item decoration. Each bind passes the row's list through FormatUtil.ceilArrayList with
 * 2 and stamps every item with a 1-based row position. The first bind fills the empty adapter
 * directly and adds the decoration. Later binds diff the stored data list against the new one with
 * WelfareGiftDiffCallback. The data field holds whichever list was last given to the adapter.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.RownColnItemDecoration;
import com.meizu.cloud.app.utils.diffcallback.WelfareGiftDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class WelfareGiftRownCol2AutoVH extends CommonRownColnVH<WelfareRownColnGiftItem> {

    private List<WelfareGiftStructItem> data;

    public WelfareGiftRownCol2AutoVH(View layout, @NonNull Context context,
                                     @NonNull RecyclerView.LayoutManager layoutManager) {
        super(layout, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView horizontalRv, @NonNull MultiTypeAdapter adapter) {
        // Adds the 16 margin dimension on top of the current right padding, so the last card keeps
        // that gap from the row's end.
        int paddingEnd = horizontalRv.getPaddingRight() + getContext().getResources()
                .getDimensionPixelSize(R.dimen.block_welfare_common_margin_16);
        horizontalRv.setPadding(horizontalRv.getPaddingLeft(), horizontalRv.getPaddingTop(), paddingEnd,
                horizontalRv.getPaddingBottom());
    }

    @Override
    void updateRecyclerView(RecyclerView horizontalRv, MultiTypeAdapter adapter, WelfareRownColnGiftItem item) {
        if(horizontalRv == null || adapter == null || item == null
                || item.appStructItems == null) {
            return;
        }
        // The adjusted list replaces the item's own list, so the stored data and the item refer to
        // the same list.
        item.appStructItems = FormatUtil.ceilArrayList(item.appStructItems, 2);

        for (WelfareGiftStructItem structItem: item.appStructItems) {
            // Example: a row at adapter position 3 stamps pos_ver 4 on each of its cards.
            structItem.pos_ver = getAdapterPosition() + 1;
        }

        // An empty adapter marks the first fill. The list is stored and set without diffing, and
        // the item decoration is added only on this path.
        if (adapter.getData().isEmpty()) {
            data = item.appStructItems;
            adapter.setData(item.appStructItems);
            setUpItemDecoration(horizontalRv, item.appStructItems.size());
            return;
        }

        notifyDataChanged(adapter, item.appStructItems);
    }

    /**
     * Nothing happens while the stored list is null or empty, so the adapter keeps its content.
     * Otherwise the diff against the old list is dispatched to the adapter, and then both the
     * stored list and the adapter data are switched to newData.
     */
    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<WelfareGiftStructItem> newData) {
        if (this.data != null && this.data.size() > 0) {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                    new WelfareGiftDiffCallback(this.data,
                    newData));
            result.dispatchUpdatesTo(adapter);
            data = newData;
            adapter.setData(data);
        }
    }

    /**
     * Uses 2 spans, the horizontal item margin as spacing between cards and the 16 margin as the
     * edge value.
     */
    private void setUpItemDecoration(RecyclerView recyclerView, int count) {
        if(recyclerView != null && recyclerView.getContext() != null) {
            Context context = recyclerView.getContext();
            int spanCount = 2;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_gift_rown_col2_item_layout_horizon_margin);
            int edge = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16);
            recyclerView.addItemDecoration(new RownColnItemDecoration(spanCount, spacing, edge, false));
        }
    }
}
