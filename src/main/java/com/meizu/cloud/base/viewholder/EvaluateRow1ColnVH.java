/*
 * Shows a block of evaluation entries as a nested horizontal list. configureRecyclerView adds
 * spacing and registers one lazily created binder for EvaluateStructItem, and updateRecyclerView
 * feeds the block's appStructItems into the adapter. The first bind with a non-empty list loads it
 * wholesale and attaches a scroll handler that writes the first visible position back into the
 * bound block. Later binds diff the old list against the new one. The holder keeps the last bound
 * block in a field, so the scroll callback updates whichever block is bound when it fires, not the
 * first one.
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

public class EvaluateRow1ColnVH extends CommonRownColnVH<EvaluateRow1ColnItem> {

    private EvaluateRow1ColnBinder binder;
    private EvaluateRow1ColnItem evaluateRow1ColnItem;

    public EvaluateRow1ColnVH(View itemView, @NonNull Context context,
            @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView,
            @NonNull MultiTypeAdapter adapter) {
        // Spacing values are given in dp and converted to device pixels before the decoration is
        // built.
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(WindowUtil.dip2px(context, 0.0F),
                        WindowUtil.dip2px(context, 15.0F),
                        WindowUtil.dip2px(context, 15.0F)));
        // One binder is kept across calls, so the listener set on it later lands on the same
        // instance the adapter has registered.
        if (binder == null) {
            binder = new EvaluateRow1ColnBinder(context);
        }
        adapter.register(EvaluateStructItem.class, binder);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter,
            EvaluateRow1ColnItem blockItem) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // A missing or empty entry list returns early and leaves the nested list showing whatever
        // it last held.
        if (blockItem == null || blockItem.appStructItems == null
                || blockItem.appStructItems.size() <= 0) {
            return;
        }

        // This block runs only while the binder has no listener, so once a listener is installed
        // the extra top padding is not added again on each rebind. The left padding is set to 0
        // here.
        if (binder != null && binder.getOnChildClickListener() == null) {
            if (blockItem.needExtraMarginTop) {
                recyclerView.setPadding(0, recyclerView.getPaddingTop() + getContext()
                                .getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16),
                        recyclerView.getPaddingRight(),
                        recyclerView.getPaddingBottom());
            }
            binder.setOnChildClickListener(onChildClickListener);
        }

        evaluateRow1ColnItem = blockItem;
        // Stamps each entry with the block's 1-based position in the outer list; for example, a
        // block at adapter position 2 gives pos_ver 3.
        for (EvaluateStructItem item : blockItem.appStructItems) {
            item.pos_ver = getAdapterPosition() + 1;
        }

        // After the first pass the adapter holds the block's non-empty list, so later binds skip
        // this branch and the scroll handler is attached once per holder.
        if (adapter.getData().isEmpty()) {
            adapter.setData(blockItem.appStructItems);
            adapter.notifyDataSetChanged();
            RecyclerViewFirstVisibleItemScrollHandler.attach(recyclerView, adapter,
                    new RecyclerViewFirstVisibleItemScrollHandler.IListCurPosModifier() {
                        @Override
                        public void updateListCurPos(int firstVisiblePos) {
                            if (evaluateRow1ColnItem != null) {
                                evaluateRow1ColnItem.curPos = firstVisiblePos;
                            }
                        }
                    });
            return;
        }
        notifyDataChanged(adapter, blockItem.appStructItems);
    }

    private void notifyDataChanged(MultiTypeAdapter adapter,
            @NonNull List<EvaluateStructItem> newData) {
        // The diff is computed while the adapter still holds the old list, and only then is the
        // new list stored.
        if (adapter.getData().size() > 0) {
            EvaluateItemDiffCallback callback = new EvaluateItemDiffCallback(
                    (List) adapter.getData(), newData);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter);
            adapter.setData(newData);
        }
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }
}
