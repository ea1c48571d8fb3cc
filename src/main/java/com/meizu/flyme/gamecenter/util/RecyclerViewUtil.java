/*
 * Reports whether a RecyclerView is scrolled to its vertical end, which is when the visible extent
 * plus the scroll offset reaches the total range; a null view gives false.
 */
package com.meizu.flyme.gamecenter.util;

import flyme.support.v7.widget.RecyclerView;

public class RecyclerViewUtil {


    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

}
