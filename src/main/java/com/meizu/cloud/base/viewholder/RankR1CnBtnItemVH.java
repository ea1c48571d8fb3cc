/*
 * Shows a horizontally scrolling row of ranked buttons inside one list cell and snaps the row to a
 * whole item each time scrolling stops. The last block passed to update is shared state. The
 * scroll listener reads that block's item list and writes the settled position into its curPos.
 * update reads curPos to restore the row's scroll offset when a different block is bound. A click
 * listener set on the holder is also handed to the inner adapter that draws the buttons.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.adapter.RankR1CnBtnAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RankR1CnBtnBlockItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.RankR1CnBtnItem;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class RankR1CnBtnItemVH extends BaseVH {
    private MzRecyclerView recyclerView;
    private RankR1CnBtnAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * This is the last bound block. It stays null until the first update whose item is non-null,
     * and the scroll listener checks for that before using it.
     */
    private RankR1CnBtnBlockItem rankR1CnBtnBlockItem;

    public RankR1CnBtnItemVH(View itemView, @NonNull Context context) {
        super(itemView, context);
        recyclerView = (MzRecyclerView) itemView.findViewById(R.id.rv_horizontal);
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets a 12dp spacing plus two padding values taken from the common
        // list-padding dimension.
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                WindowUtil.dip2px(context, 12f),
                WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding),
                WindowUtil.dimen2px(context, com.meizu.common.R.dimen.mz_list_publish_padding)
        ));
        adapter = new RankR1CnBtnAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping only happens once a drag or fling has fully stopped. Intermediate
                // scroll states are ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if(rankR1CnBtnBlockItem == null || rankR1CnBtnBlockItem.item == null ||
                        rankR1CnBtnBlockItem.item.items == null || rankR1CnBtnBlockItem.item.items.size() <= 0){
                    return;
                }
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                int firstCompletelyPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // the last item of the list is visible
                if (lastPosition == rankR1CnBtnBlockItem.item.items.size() - 1) {
                    // If the last item is fully visible, the row is already at its end, so curPos
                    // records that item and nothing is snapped.
                    if(lastCompletelyPosition == lastPosition ){
                        rankR1CnBtnBlockItem.curPos = lastCompletelyPosition;
                        return;
                    } else {
                        View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        // rate compares the last child's right edge with the list's right edge,
                        // scaled by the child's width. For example, a 20px difference on a 200px
                        // child gives 0.1, which is under 0.15, so the row jumps to the last item.
                        // Larger differences fall through to the first-item snapping below.
                        double rate = (lastChild.getRight() - recyclerView.getRight()) / Double.valueOf(lastChild.getWidth());
                        if (rate < 0.15D) {
                            mLinearLayoutManager.scrollToPosition(lastPosition);
                            rankR1CnBtnBlockItem.curPos = lastCompletelyPosition;
                            return;
                        }
                    }
                }
                // When the first item is fully shown there is nothing to snap, and curPos is set
                // to that item.
                if(firstCompletelyPosition == firstPosition){
                    rankR1CnBtnBlockItem.curPos = firstCompletelyPosition;
                    return;
                }
                // snap the partially visible first item
                View firstView = recyclerView.getChildAt(0);
                int left = firstView.getLeft();
                int width = firstView.getWidth();
                // A negative left means the first item is cut off at the start edge by offset
                // pixels.
                if (left < 0) {
                    int offset = Math.abs(left);
                    // If less than a third of the item is hidden, the row scrolls back to show the
                    // whole item: left -50 on a 200px item gives 0.25 and a scroll of -50.
                    // Otherwise it scrolls forward by width minus offset: left -100 gives 0.5 and
                    // a scroll of 100, which lines the next item up at the start.
                    if (offset / Double.valueOf(width) < 0.33D) {
                        recyclerView.smoothScrollBy(-offset, 0);
                        rankR1CnBtnBlockItem.curPos = firstPosition;
                        return;
                    } else {
                        recyclerView.smoothScrollBy(width - offset, 0);
                    }
                }
                // After a forward snap, curPos becomes the first fully visible position read
                // before the scroll began, which is the item that ends up first.
                rankR1CnBtnBlockItem.curPos = firstCompletelyPosition;
            }
        });
    }

    @Override
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        super.setOnChildClickListener(onChildClickListener);
        // The inner adapter gets the same listener, so taps on individual buttons reach the page's
        // handler.
        adapter.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void update(AbsBlockItem block) {
        if (block != null && RankR1CnBtnBlockItem.class.isInstance(block)) {
            RankR1CnBtnBlockItem mRankR1CnBtnBlockItem = (RankR1CnBtnBlockItem) block;
            if (mRankR1CnBtnBlockItem.item == null) {
                return;
            }
            // The adapter is refilled and the scroll position restored only on the first bind,
            // when either list is empty, or when the first entries differ by equals. Rebinding the
            // same block keeps the user's current scroll.
            if (rankR1CnBtnBlockItem == null || rankR1CnBtnBlockItem.item.items.isEmpty() || mRankR1CnBtnBlockItem.item.items.isEmpty()
                    || !rankR1CnBtnBlockItem.item.items.get(0).equals(mRankR1CnBtnBlockItem.item.items.get(0))) {
                adapter.setItems(block);
                rankR1CnBtnBlockItem = mRankR1CnBtnBlockItem;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Restores the saved curPos, placed 2px in from the start edge.
                layoutManager.scrollToPositionWithOffset(rankR1CnBtnBlockItem.curPos, 2);
            }
            // This runs on every bind, so each entry's pos_ver follows the holder's current
            // one-based layout position: layout position 5 gives 6.
            for (RankR1CnBtnItem mRankR1CnBtnItem : rankR1CnBtnBlockItem.item.items) {
                mRankR1CnBtnItem.pos_ver = getLayoutPosition() + 1;
            }
        }
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }
}
