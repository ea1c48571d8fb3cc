/*
 * Adds spacing between the items of a linear RecyclerView list, plus optional extra space before
 * the first item and after the last. The orientation is read from the parent's LinearLayoutManager
 * on the first offset request and then kept. An optional Filter lets callers exempt chosen adapter
 * positions from any offset.
 */
package com.meizu.cloud.base.decoration;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Returning true for an adapter position leaves that item's offsets untouched.
     */
    public interface Filter {
        boolean filter(final int position);
    }

    /**
     * -1 means not yet known; it stays -1 while the layout manager is not a LinearLayoutManager,
     * and then no offsets are added.
     */
    private int mOrientation = -1;
    private int space;
    /**
     * Start and end paddings apply only when greater than zero, so the -1 left by the one-argument
     * constructor disables both.
     */
    private int startPadding = -1;
    private int endPadding = -1;
    private Filter filter;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(int space, int startPadding, int endPadding) {
        this.space = space;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.mOrientation == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager != null && (layoutManager instanceof LinearLayoutManager)) {
                mOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
            }
        }
        if (filter != null && filter.filter(parent.getChildAdapterPosition(view))) {
            return;
        }
        // Example, horizontal with space 8, start 16, end 24 and three items: position 0 gets left
        // 16, positions 1 and 2 get left 8, and position 2 also gets right 24.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = space;
            }
            if (parent.getChildAdapterPosition(view) == 0 && startPadding > 0) {
                outRect.left = startPadding;
            }
            if (endPadding > 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = endPadding;
            }
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = space;
            }
            if (parent.getChildAdapterPosition(view) == 0 && startPadding > 0) {
                outRect.top = startPadding;
            }
            if (endPadding > 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = endPadding;
            }
        }
    }
}
