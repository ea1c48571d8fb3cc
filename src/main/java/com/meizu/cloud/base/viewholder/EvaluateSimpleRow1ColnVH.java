/*
 * Shows a block of evaluation entries as a nested horizontal list drawn on a card background,
 * using EvaluateSimpleRow1ColnBinder for each entry. configureRecyclerView styles the list and
 * registers the binder, then updateRecyclerView installs the click listener on the binder before
 * any data reaches the adapter. This order matters because the binder's holders copy the listener
 * when they are created. The first bind with a non-empty list loads it wholesale and attaches a
 * scroll handler that records the first visible position in the current block. Later binds diff
 * the old list against the new one.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.EvaluateRow1ColnItem;
import com.meizu.cloud.app.request.structitem.EvaluateStructItem;
import com.meizu.cloud.app.utils.RecyclerViewFirstVisibleItemScrollHandler;
import com.meizu.cloud.app.utils.diffcallback.EvaluateItemDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class EvaluateSimpleRow1ColnVH extends CommonRownColnVH<EvaluateRow1ColnItem> {

    private EvaluateSimpleRow1ColnBinder binder;
    private EvaluateRow1ColnItem evaluateRow1ColnItem;

    public EvaluateSimpleRow1ColnVH(View itemView, @NonNull Context context,
            @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView,
            @NonNull MultiTypeAdapter adapter) {
        // Spacing values are in dp and converted to device pixels for the decoration.
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(WindowUtil.dip2px(context, 0.0F),
                        WindowUtil.dip2px(context, 14.0F),
                        WindowUtil.dip2px(context, 14.0F)));
        recyclerView.setBackgroundResource(R.drawable.bg_horizontal_cardview);
        // Only the bottom padding changes, set to 9 dp; the other three sides keep their current
        // values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), WindowUtil.dip2px(context, 9.0F));
        // One binder instance is reused, so the listener set later reaches the same binder the
        // adapter has registered.
        if (binder == null) {
            binder = new EvaluateSimpleRow1ColnBinder(context);
        }
        adapter.register(EvaluateStructItem.class, binder);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter,
            EvaluateRow1ColnItem blockItem) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (blockItem == null || blockItem.appStructItems == null
                || blockItem.appStructItems.size() <= 0) {
            return;
        }

        // Runs only while the binder lacks a listener, so the extra top padding is added once
        // rather than on every rebind. The left padding is reset to 0 here.
        if (binder != null && binder.getOnChildClickListener() == null) {
            if (blockItem.needExtraMarginTop) {
                recyclerView.setPadding(0, recyclerView.getPaddingTop() + getContext()
                                .getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16),
                        recyclerView.getPaddingRight(),
                        recyclerView.getPaddingBottom());
            }
            // Must happen before setData below: holders built by the binder copy the listener at
            // creation and never read it again.
            binder.setOnChildClickListener(onChildClickListener);
        }

        evaluateRow1ColnItem = blockItem;
        // Gives each entry the block's 1-based outer position; for example, adapter position 4
        // gives pos_ver 5.
        for (EvaluateStructItem item : blockItem.appStructItems) {
            item.pos_ver = getAdapterPosition() + 1;
        }

        // Since the entry list was checked to be non-empty, this branch is taken only on the
        // holder's first data load, so the scroll handler is attached once.
        if (adapter.getData().isEmpty()) {
            adapter.setData(blockItem.appStructItems);
            adapter.notifyDataSetChanged();
            RecyclerViewFirstVisibleItemScrollHandler.attach(recyclerView, adapter,
                    new RecyclerViewFirstVisibleItemScrollHandler.IListCurPosModifier() {
                        @Override
                        public void updateListCurPos(int firstVisiblePos) {
                            // The callback reads the field when it fires, so after a rebind it
                            // updates the newly bound block.
                            if (evaluateRow1ColnItem != null) {
                                evaluateRow1ColnItem.curPos = firstVisiblePos;
                            }
                        }
                    });
            return;
        }
        notifyDataChanged(adapter, blockItem.appStructItems);
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    private void notifyDataChanged(MultiTypeAdapter adapter,
            @NonNull List<EvaluateStructItem> newData) {
        // The diff is computed against the list still held by the adapter, and the adapter's data
        // is replaced only after the updates are dispatched.
        if (adapter.getData().size() > 0) {
            EvaluateItemDiffCallback callback = new EvaluateItemDiffCallback(
                    (List) adapter.getData(), newData);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter);
            adapter.setData(newData);
        }
    }
}
