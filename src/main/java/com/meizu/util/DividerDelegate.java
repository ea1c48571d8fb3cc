package com.meizu.util;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.RecyclerView;

/**
 * Shows the action bar's bottom edge once the list is scrolled away from its top, and hides it
 * at the top.
 */
public class DividerDelegate {

    private final RecyclerView recyclerView;
    private final ActionBar actionBar;
    private final boolean showDividerWhenScroll;
    private final float dividerElevation;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
            refreshDivider();
        }
    };

    public DividerDelegate(RecyclerView recyclerView, ActionBar actionBar, boolean showDividerWhenScroll) {
        this.recyclerView = recyclerView;
        this.actionBar = actionBar;
        this.showDividerWhenScroll = showDividerWhenScroll;
        this.dividerElevation = recyclerView.getResources().getDisplayMetrics().density;
    }

    public void attach() {
        recyclerView.addOnScrollListener(scrollListener);
        refreshDivider();
    }

    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void refreshDivider() {
        if (actionBar == null) {
            return;
        }
        boolean atTop = !recyclerView.canScrollVertically(-1);
        actionBar.setElevation(showDividerWhenScroll && !atTop ? dividerElevation : 0);
    }
}
