/*
 * Snaps a horizontally scrolling list when scrolling stops and reports a position to a callback.
 * attach registers the listener; on each idle state it reads visible positions from the
 * LinearLayoutManager, handles the list's last item first, and otherwise aligns a partly hidden
 * first item either back into view or past it. The position handed to IListCurPosModifier is read
 * before any smooth scroll finishes. Only left, right and width are used, so the logic assumes a
 * horizontal layout.
 */
package com.meizu.cloud.app.utils;

import android.view.View;

import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

public class RecyclerViewFirstVisibleItemScrollHandler {

    static public void attach(RecyclerView rv, MultiTypeAdapter adapter, IListCurPosModifier modifier) {
        rv.addOnScrollListener(new ModifyListCurPosScrollListener(adapter, modifier));
    }

    public static class ModifyListCurPosScrollListener extends RecyclerView.OnScrollListener {

        private MultiTypeAdapter adapter;
        private IListCurPosModifier modifier;

        public ModifyListCurPosScrollListener(MultiTypeAdapter adapter, IListCurPosModifier modifier) {
            this.adapter = adapter;
            this.modifier = modifier;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Nothing happens while dragging or settling, nor for a null or empty adapter.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (adapter == null || adapter.getData().size() <= 0) {
                    return;
                }

                int currentPosition = 0;//currentPosition表示第一个可见的item的position
                // The cast throws ClassCastException unless the RecyclerView uses this
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                currentPosition = linearLayoutManager.findFirstVisibleItemPosition();

                int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int lastOne = linearLayoutManager.findLastVisibleItemPosition();

                //直接处理最后1个的情况
                if (lastOne == adapter.getData().size() - 1) {
                    // The last item is fully visible, so its position is reported and no snapping
                    // is done.
                    if (last == lastOne) {
                        if (modifier != null) {
                            modifier.updateListCurPos(last);
                        }
                        return;
                    } else {
                        // Treats the last child view as the last adapter item; ratio is the share
                        // of its width past the right edge. E.g. width 200 overflowing by 20 gives
                        // 0.1, below 0.15, so the list jumps to show it and reports it.
                        View lastOneRV = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        double right = lastOneRV.getRight() - recyclerView.getWidth();
                        double ratio = right / lastOneRV.getWidth();
                        if (ratio < 0.15) {
                            linearLayoutManager.scrollToPosition(lastOne);
                            if (modifier != null) {
                                modifier.updateListCurPos(lastOne);
                            }
                            return;
                        }
                    }
                }

                // The first visible item is cut off on the left and needs snapping.
                if (first != currentPosition) {
                    //得到第一个可见的item
                    View firstView = recyclerView.getChildAt(0);
                    int left = firstView.getLeft();
                    int width = firstView.getWidth(); //item的宽度

                    if (left < 0) {
                        // Less than a third hidden scrolls back to reveal it; otherwise the rest
                        // is scrolled off. E.g. width 300 with left -60 gives 0.2 and scrolls by
                        // -60; left -150 gives 0.5 and scrolls by 150.
                        if (Math.abs(left) / (double) width < 0.33) {//0.33这个率根据自己的需要来设定
                            recyclerView.smoothScrollBy(-Math.abs(left), 0);
                        } else {
                            recyclerView.smoothScrollBy(width - Math.abs(left), 0);
                        }
                    }

                    if (modifier != null) {
                        // Reports the last fully visible position as measured before the snap
                        // scroll.
                        modifier.updateListCurPos(last);
                    }
                }
            }
        }
    }

    /**
     * Receives the position the listener settles on; it is passed in through attach and may be
     * null.
     */
    public interface IListCurPosModifier {
        void updateListCurPos(int pos);
    }
}
