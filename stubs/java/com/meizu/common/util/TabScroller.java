// Stand-in for the Flyme common TabScroller: a row of tab views with an indicator that follows the pager.
package com.meizu.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabScroller {

    private final ViewGroup tabContainer;
    private Drawable indicator;
    private int currentTab;
    private float offset;

    /** Tabs are added to {@code tabContainer}, a horizontal row. */
    public TabScroller(ViewGroup tabContainer) {
        this.tabContainer = tabContainer;
        tabContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                updateIndicator();
            }
        });
    }

    public void setTabIndicatorDrawable(Drawable drawable) {
        if (indicator != null) {
            tabContainer.getOverlay().remove(indicator);
        }
        indicator = drawable;
        if (indicator != null) {
            tabContainer.getOverlay().add(indicator);
        }
        updateIndicator();
    }

    /** Takes a tab view; one the caller already placed in the row stays where it is. */
    public void addTabView(View tab) {
        if (tab.getParent() != tabContainer) {
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateIndicator();
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        offset = 0f;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == index);
        }
        updateIndicator();
    }

    public void onTabScrolled(int position, float positionOffset) {
        currentTab = position;
        offset = positionOffset;
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator == null || tabContainer.getChildCount() == 0) {
            return;
        }
        View tab = tabContainer.getChildAt(Math.min(currentTab, tabContainer.getChildCount() - 1));
        int width = tab.getWidth();
        int left = (int) (tab.getLeft() + width * offset);
        int height = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight() : 4;
        int bottom = tabContainer.getHeight();
        indicator.setBounds(left, bottom - height, left + width, bottom);
        tabContainer.invalidate();
    }
}
