package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping can be turned off, so pages change only from code (tabs).
 */
public class ScrollSwitchViewPager extends ViewPager {

    private boolean mPageScrollEnabled = true;

    public ScrollSwitchViewPager(Context context) {
        super(context);
    }

    public ScrollSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageScrollEnabled(boolean enabled) {
        mPageScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPageScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPageScrollEnabled && super.onTouchEvent(ev);
    }
}
