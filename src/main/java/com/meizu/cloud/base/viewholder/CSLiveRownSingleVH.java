/*
 * Shows a block's live-stream entries in a nested RecyclerView set up by CommonRownColnVH.
 * configureRecyclerView applies horizontal padding. updateRecyclerView stamps each item with the
 * row's 1-based position, then either hands the list to an empty adapter or diffs the stored list
 * against the new one.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.diffcallback.GameCSLiveStructItemDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.common.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class CSLiveRownSingleVH extends CommonRownColnVH<CSLiveBlockItem>{
    /**
     * The list last given to the adapter. It is the old side of the next diff and is assigned only
     * on the first fill or after a diff.
     */
    private List<GameCSLiveStructItem> data;

    public CSLiveRownSingleVH(View itemview, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemview, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView rvContent, @NonNull MultiTypeAdapter adapter) {
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding);
        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding);
        rvContent.setPadding(paddingLeft,rvContent.getPaddingTop(),paddingRight,rvContent.getPaddingBottom());
    }

    @Override
    void updateRecyclerView(RecyclerView rvContent, MultiTypeAdapter adapter, CSLiveBlockItem absBlockItem) {
        if (rvContent == null || adapter == null || absBlockItem == null || absBlockItem.data == null || absBlockItem.data.size() <= 0)
            return;
        for (GameCSLiveStructItem item : absBlockItem.data) {
            // Stores a 1-based position: a holder at adapter position 0 tags its items with 1.
            item.pos_ver = getAdapterPosition() + 1;
        }
        if (adapter.getData().isEmpty()) {
            data = absBlockItem.data;
            adapter.setData(absBlockItem.data);
        } else {
            notifyDataChanged(adapter, absBlockItem.data);
        }
    }

    public void notifyDataChanged(MultiTypeAdapter adapter,List<GameCSLiveStructItem> moreData) {
        // Without a stored baseline, for example when the adapter was filled elsewhere, the new
        // list is not applied.
        if (data == null || data.size() <= 0) return;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new GameCSLiveStructItemDiffCallback(data, moreData));
        result.dispatchUpdatesTo(adapter);
        // The new list becomes the baseline for the next diff.
        data = moreData;
        adapter.setData(data);
    }
}
