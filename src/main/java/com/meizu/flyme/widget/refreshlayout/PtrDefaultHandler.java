package com.meizu.flyme.widget.refreshlayout;

import android.view.View;
import android.widget.AbsListView;

import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrHandler;

public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * An empty AbsListView counts as being at its top, so it allows the pull. Otherwise the list is at
     * its top only when item 0 shows with its top at or below the top padding.
     */
    public static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) view;
            int count = absListView.getChildCount();
            if (count == 0) {
                return false;
            }
            return absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop();
        }
        return view.canScrollVertically(-1);
    }

    /**
     * The pull is allowed only when the content is already at its top.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

}
