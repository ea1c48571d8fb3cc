/*
 * Binds a horizontal row of welfare activity ads into a nested RecyclerView that sits inside one
 * outer list item. Each bind first stamps every ad with its 1-based row and column position. On
 * the first bind, when the adapter is empty, the list is handed over directly and kept in the data
 * field. Later binds diff that stored list against the new one with WelfareActivityAdDiffCallback,
 * then replace both the field and the adapter's data.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.WelfareRownColnActivityAdItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.diffcallback.WelfareActivityAdDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.util.WindowUtil;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class WelfareActivitySingleVH extends CommonRownColnVH<WelfareRownColnActivityAdItem> {

    /**
     * The list last given to the adapter, used as the baseline for the next diff; it stays null
     * until the first bind that finds the adapter empty.
     */
    private List<WelfareActivityAdStructItem> data;

    public WelfareActivitySingleVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // Adds 8dp to whatever bottom padding is already there rather than replacing it, so each
        // call grows the padding by another 8dp.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + WindowUtil.dip2px(context, 8.0F));
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, WelfareRownColnActivityAdItem item) {
        if(recyclerView == null || adapter == null || item == null)
            return;
        // Positions are 1-based: for a holder at adapter position 2, the third ad gets pos_ver 3
        // and pos_hor 3.
        for(int i = 0; i < item.appStructItems.size(); ++i) {
            WelfareActivityAdStructItem structItem = item.appStructItems.get(i);
            structItem.pos_ver = getAdapterPosition() + 1;
            structItem.pos_hor = i + 1;
        }
        // An empty adapter is seeded without a diff, and this list becomes the diff baseline.
        if (adapter.getData().isEmpty()) {
            this.data = item.appStructItems;
            adapter.setData(item.appStructItems);
            return;
        }
        notifyDataChanged(adapter, item.appStructItems);
    }

    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<WelfareActivityAdStructItem> data) {
        // With no stored baseline, or an empty one, nothing happens and the adapter keeps its
        // current items.
        if(this.data != null && this.data.size() > 0){
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new WelfareActivityAdDiffCallback(this.data, data));
            diffResult.dispatchUpdatesTo(adapter);
            // Field and adapter both take the new list so the next bind diffs against what is now
            // shown.
            this.data = data;
            adapter.setData(this.data);
        }
    }

}
