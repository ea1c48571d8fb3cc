/*
 * Estimates how far a ScrollView, ListView or RecyclerView has been scrolled from its top, or how
 * much content remains below the visible area. The list estimates assume every row is as tall as
 * one sampled visible child. A null view, any other view type, a list with no children or a
 * missing adapter gives 0.
 */
package com.meizu.cloud.base.widget;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {

    public ScrollableViewHelper() {
    }

    /**
     * When isSum is true, the result is the distance already scrolled from the top; when false, it
     * is the distance still left to scroll toward the bottom.
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSum) {
        if (scrollableView == null) {
            return 0;
        } else if (scrollableView instanceof ScrollView) {
            // The remaining distance is the content child's bottom minus (viewport height +
            // scrollY). For example, bottom 2000, height 800 and scrollY 500 give 700.
            return isSum ? scrollableView.getScrollY() : ((ScrollView) scrollableView).getChildAt(0).getBottom() - (((ScrollView) scrollableView).getHeight() + ((ScrollView) scrollableView).getScrollY());
        } else if (scrollableView instanceof ListView && ((ListView) scrollableView).getChildCount() > 0) {
            ListView absListView = (ListView) scrollableView;
            if (absListView.getAdapter() == null) {
                return 0;
            } else {
                View firstChild;
                if (isSum) {
                    firstChild = absListView.getChildAt(0);
                    // Rows above the first visible one are counted at its height, plus the part of
                    // it scrolled off the top. For example, first visible 3, height 100 and top
                    // -40 give 340.
                    return absListView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
                } else {
                    firstChild = absListView.getChildAt(absListView.getChildCount() - 1);
                    // Rows after the last visible one are counted at its height, plus that child's
                    // bottom minus the list's bottom. For example, 20 items, last visible 9,
                    // height 100 and an overhang of 30 give 1030.
                    return (absListView.getAdapter().getCount() - absListView.getLastVisiblePosition() - 1) * firstChild.getHeight() + (firstChild.getBottom() - absListView.getBottom());
                }
            }
        } else if (scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() > 0) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (recyclerView.getAdapter() == null) {
                return 0;
            } else {
                View firstChild;
                if (isSum) {
                    firstChild = recyclerView.getChildAt(0);
                    // The RecyclerView estimate mirrors the ListView one but uses decorated
                    // heights and edges from the layout manager, so item decorations count toward
                    // row size. The layout manager is assumed to be set.
                    return recyclerView.getChildLayoutPosition(firstChild) * lm.getDecoratedMeasuredHeight(firstChild) - lm.getDecoratedTop(firstChild);
                } else {
                    firstChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    return (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(firstChild) - 1) * lm.getDecoratedMeasuredHeight(firstChild) + (lm.getDecoratedBottom(firstChild) - recyclerView.getBottom());
                }
            }
        } else {
            // TODO GridView/HorizontalScrollView
            return 0;
        }
    }

}
