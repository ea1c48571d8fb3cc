/*
 * Hosts a horizontal list of welfare gift ad items inside one block row, built on
 * CommonRownColnVH's recycler-view hooks. configureRecyclerView adds vertical padding.
 * updateRecyclerView stamps every child item with this row's 1-based position. On the first bind
 * it fills the empty adapter and attaches a first-visible-item scroll handler; on later binds it
 * diffs the stored list against the new one. welfareItem and data carry state between binds: the
 * scroll callback writes curPos into the block item bound most recently, and data is the baseline
 * for the next diff.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftAdItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.utils.RecyclerViewFirstVisibleItemScrollHandler;
import com.meizu.cloud.app.utils.diffcallback.WelfareGiftAdDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 福利页-礼包横向VH
 */
public class WelfareGiftRow1ColnVH extends CommonRownColnVH<WelfareRownColnGiftAdItem> {

    private WelfareRownColnGiftAdItem welfareItem;
    private List<WelfareGiftAdStructItem> data;

    public WelfareGiftRow1ColnVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    /**
     * The left padding becomes 0, the right padding is kept, and the
     * block_welfare_common_margin_12 dimension is added to the existing top and bottom padding.
     */
    @Override
    void configureRecyclerView(@NonNull RecyclerView view, @NonNull MultiTypeAdapter adapter) {
        //在recyclerview 之间再加上一些间距
        view.setPadding(0, view.getPaddingTop() + getContext().getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_12),
                view.getPaddingRight(), view.getPaddingBottom() + getContext().getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_12));
    }

    @Override
    void updateRecyclerView(@Nullable RecyclerView view, @Nullable MultiTypeAdapter adapter, WelfareRownColnGiftAdItem welfareRownColnGiftItem) {
        if (view == null || adapter == null || welfareRownColnGiftItem == null || welfareRownColnGiftItem.appStructItems == null) {
            return;
        }
        // Stored on every bind so the scroll callback, attached only once, always updates the
        // current block item.
        welfareItem = welfareRownColnGiftItem;
        for (WelfareGiftAdStructItem it : welfareRownColnGiftItem.appStructItems) {
            // Each child gets this row's position plus one, so for a row at position 2 every
            // child's pos_ver is 3.
            it.pos_ver = getAdapterPosition() + 1;
        }
        // An empty adapter marks the first bind: the list is set directly, and the scroll handler
        // is attached only on this path.
        if (adapter.getData().isEmpty()) {
            data = welfareRownColnGiftItem.appStructItems;
            adapter.setData(welfareRownColnGiftItem.appStructItems);
            RecyclerViewFirstVisibleItemScrollHandler.attach(view, adapter,
                    new RecyclerViewFirstVisibleItemScrollHandler.IListCurPosModifier() {
                @Override
                public void updateListCurPos(int updatedCurPos) {
                   if (welfareItem != null){
                       welfareItem.curPos = updatedCurPos;
                   }
                }
            });
        } else {
            notifyDataChanged(adapter, welfareRownColnGiftItem.appStructItems);
        }

    }

    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<WelfareGiftAdStructItem> newData) {
        // Nothing is dispatched while data is null or empty. The stored list is replaced only
        // after the diff against the old list has been sent to the adapter.
        if (data != null && data.size() > 0) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new WelfareGiftAdDiffCallback(data, newData));
            diffResult.dispatchUpdatesTo(adapter);
            data = newData;
            adapter.setData(data);
        }
    }


}
