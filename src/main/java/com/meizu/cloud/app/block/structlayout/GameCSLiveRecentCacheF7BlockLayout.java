/*
 * Shows a block's live-zone entries as a horizontal scrolling list in reverse order. createView
 * inflates the base layout and, when it contains a RecyclerView, sets that list up with side
 * padding, item spacing and a MultiTypeAdapter whose binder renders each CSLiveZonesStructItem.
 * updateView builds a reversed copy of the entries. The first bind sets that copy on the adapter
 * with a full refresh, and every bind then diffs the adapter's current data against it, so only
 * changed items update.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.CSLiveZonesItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.CustomItemDecoration;
import com.meizu.cloud.app.utils.DecorationItem;
import com.meizu.cloud.app.utils.diffcallback.CSLiveZoneItemDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.live.viewholder.GameCSLiveRecentCacheF7ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameCSLiveRecentCacheF7BlockLayout extends AbsBlockLayout<CSLiveZonesItem> {

    private ConstraintLayout root;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private GameCSLiveRecentCacheF7ItemViewBinder itemViewBinder;

    public GameCSLiveRecentCacheF7BlockLayout() {
    }

    public GameCSLiveRecentCacheF7BlockLayout(Context context, CSLiveZonesItem blockItem) {
        super(context, blockItem);
    }

    @Override
    protected void updateLayoutMargins(Context context, CSLiveZonesItem item) {

    }

    @Override
    public View createView(Context context, CSLiveZonesItem item) {
        View view = inflate(context, R.layout.block_rown_base_layout);
        root = view.findViewById(R.id.root);
        recyclerView = view.findViewById(R.id.recyclerView);
        // When the layout has no recyclerView, adapter stays null and updateView returns at once.
        if (recyclerView != null) {
            initRecyclerView(context, recyclerView);
        }
        return view;
    }

    private void initRecyclerView(@NonNull Context context, @NonNull RecyclerView recyclerView) {
        // The 16-unit margin dimension is added to the existing left and right padding, so the
        // first and last items sit inset from the block edges.
        recyclerView.setPadding(recyclerView.getPaddingLeft() +
                        context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight() +
                        context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16),
                recyclerView.getPaddingBottom());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Spacing between items comes from the 4-unit margin dimension, applied through
        // CustomItemDecoration.
        DecorationItem decorationItem = new DecorationItem(0,
                context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_4), 0, 0);
        recyclerView.addItemDecoration(new CustomItemDecoration(decorationItem));
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        registerMultiTypeViewHolder();
        recyclerView.setAdapter(adapter);
    }

    /**
     * An existing binder is reused when this runs again. It must run after adapter has been
     * created.
     */
    private void registerMultiTypeViewHolder() {
        if (itemViewBinder == null) {
            itemViewBinder = new GameCSLiveRecentCacheF7ItemViewBinder();
        }
        adapter.register(CSLiveZonesStructItem.class, itemViewBinder);
    }

    @Override
    public void updateView(Context context, CSLiveZonesItem item, ViewController controller, int position) {
        // When the list is missing or empty, nothing is bound and the adapter keeps its previous
        // data.
        if (recyclerView == null || adapter == null || item == null
                || item.structItemList == null || item.structItemList.size() <= 0) {
            return;
        }
        // The binder gets the block's child click listener only while it has none, so a listener
        // set earlier is kept.
        if (itemViewBinder != null && itemViewBinder.getOnChildClickListener() == null) {
            itemViewBinder.setOnChildClickListener(mOnChildClickListener);
        }

        // Reverses a copy of the item's list, so binding the same item again keeps the same order.
        List<CSLiveZonesStructItem> reversedList = new ArrayList<>(item.structItemList);
        Collections.reverse(reversedList);
        // The first bind fills the adapter and redraws every item; the diff below then compares
        // against that same content.
        if (adapter.getData().isEmpty()) {
            adapter.setData(reversedList);
            adapter.notifyDataSetChanged();
        }

        notifyDataChanged(adapter, reversedList);
    }

    /**
     * Nothing happens while the adapter is empty. The callback reads the adapter's current list,
     * so the diff must be calculated and dispatched before setData replaces that list.
     */
    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<CSLiveZonesStructItem> newData) {
        if (adapter.getData().size() > 0) {
            CSLiveZoneItemDiffCallback callback = new CSLiveZoneItemDiffCallback((List) adapter.getData(), newData);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter);
            adapter.setData(newData);
        }
    }
}
