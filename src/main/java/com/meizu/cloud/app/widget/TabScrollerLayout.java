package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meizu.common.util.TabScroller;

/**
 * A row of tabs with the indicator of its TabScroller.
 */
public class TabScrollerLayout extends LinearLayout {

    private final TabScroller mTabScroller;

    public TabScrollerLayout(Context context) {
        this(context, null);
    }

    public TabScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTabScroller = new TabScroller(this);
    }

    public TabScroller getTabScroller() {
        return mTabScroller;
    }
}
