/*
 * ViewPager whose touch interception can be switched off at runtime through setCanScroll, so a
 * caller can stop the pager from taking gestures away from its children.
 */
package com.meizu.flyme.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flyme.support.v4.view.ViewPager;

public class ViewPagerWithScrollOption extends ViewPager {
    /**
     * True by default, so the pager behaves normally until a caller disables it.
     */
    private boolean canScroll = true;

    public ViewPagerWithScrollOption(Context context) {
        super(context);
    }

    public ViewPagerWithScrollOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled the pager never intercepts, and the gesture goes to the touched child.
        // Only the intercept path is blocked, not onTouchEvent.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean isEnable) {
        this.canScroll = isEnable;
    }
}
