/*
 * A view pager meant to sit inside another scrolling parent. On every intercept call it stops the
 * parent from taking the gesture, and gives it back once vertical movement passes the touch slop.
 * In onTouchEvent it forwards events to the page whose Integer tag equals the current item. The
 * touchItem flag is shared by both methods: a down sets it true, and a horizontal drag past slop
 * cancels the page's gesture and sets it false, so later moves no longer reach that page.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import flyme.support.v4.view.FadeViewPager;

public class ChildViewPager extends FadeViewPager {
    /**
     * Filled from the platform's scaled touch slop in each constructor; movement must exceed it to
     * count as a drag.
     */
    private int mTouchSlop = 0;
    private PointF downPoint = new PointF();
    private boolean touchItem = true;
    /**
     * Kept apart from downPoint because the intercept path and the touch path each record their
     * own down position.
     */
    private PointF interceptDownPoint = new PointF();

    public ChildViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Called on every event, so the parent can only take over where the vertical branch below
        // allows it again.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (action == MotionEvent.ACTION_DOWN) {
            interceptDownPoint.x = ev.getX();
            interceptDownPoint.y = ev.getY();
            touchItem = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dY = Math.abs(ev.getY() - interceptDownPoint.y);
            // Only vertical distance is checked; with a slop of 16 px, a move 20 px below the down
            // point releases the parent so it can scroll.
            if(dY > mTouchSlop) {
                if(touchItem) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onInterceptTouchEvent(ev);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int scrollX = getScrollX();
        // The pager handles paging first; the result returned is always this value, whatever the
        // page does with the event.
        boolean result = super.onTouchEvent(ev);
        scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children without an Integer tag are never given events.
            if (child.getTag() instanceof Integer) {
                // 只对当前滑动到的view进行touch事件的处理
                int position = ((Integer) child.getTag()).intValue();
                if (position == getCurrentItem()) {
                    int action = ev.getAction();
                    if(action == MotionEvent.ACTION_DOWN) {
                        touchItem = true;
                        downPoint.x = ev.getX();
                        downPoint.y = ev.getY();
                    } else if(action == MotionEvent.ACTION_MOVE) {
                        float dX = Math.abs(ev.getX() - downPoint.x);
                        float dY = Math.abs(ev.getY() - downPoint.y);
                        // With dX 30, dY 10 and slop 16 this is a horizontal swipe: the event is
                        // turned into ACTION_CANCEL and sent once so the page drops its press,
                        // then touchItem blocks further forwarding.
                        if(dX > dY && dX > mTouchSlop && touchItem) {
                            touchItem = false;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            child.dispatchTouchEvent(ev);
                        } else if(dY > mTouchSlop) {
                            boolean touching = touchItem;
                        }
                    }
                    // While the page still owns the gesture every event is forwarded; break stops
                    // after the first child matching the current item.
                    if(touchItem) {
                        child.dispatchTouchEvent(ev);
                    }
                    break;
                }
            }
        }
        return result;
    }
}
