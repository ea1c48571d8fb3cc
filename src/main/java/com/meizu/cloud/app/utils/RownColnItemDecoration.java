/*
 * Spaces grid items in a RecyclerView through per-item offsets: the horizontal margin is shared
 * across columns so the offsets meeting at each gap add up to one margin, and items before the
 * final spanCount positions get the vertical margin below them.
 */
package com.meizu.cloud.app.utils;

import android.graphics.Rect;
import android.view.View;

import flyme.support.v7.widget.RecyclerView;

public class RownColnItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spanCount;
    private int verticalMargin;
    private int horizontalMargin;

    public RownColnItemDecoration(int spanCount, int horizontalMargin, int verticalMargin, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and margin 30, columns 0 to 2 get left/right 30/10, 20/20, 10/30;
            // without edges they get 0/20, 10/10, 20/0.
            outRect.left = horizontalMargin - column * horizontalMargin / spanCount;
            outRect.right = (column + 1) * horizontalMargin / spanCount;
        } else {
            outRect.left = column * horizontalMargin / spanCount;
            outRect.right = horizontalMargin - (column + 1) * horizontalMargin / spanCount;
        }

        if (position < (parent.getAdapter().getItemCount() - spanCount)) {
            outRect.bottom = verticalMargin;
        }
    }
}
