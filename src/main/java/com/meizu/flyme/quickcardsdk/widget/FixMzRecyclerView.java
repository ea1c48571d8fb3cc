/*
 * Extends MzRecyclerView so that a move reaches the superclass's intercept logic only after it
 * passes a slop test. This lets children keep gestures that are too short, or that run mostly
 * along an axis this list cannot scroll. touchSlop follows the value chosen through
 * setScrollingTouchSlop. The pointer fields are set on down and pointer-down and then read on each
 * move.
 */
package com.meizu.flyme.quickcardsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * Only lets a move be intercepted once it exceeds the touch slop in a direction the layout manager can scroll.
 */
public class FixMzRecyclerView extends MzRecyclerView {
    /**
     * -1 until the first down; moves are measured only against this pointer.
     */
    private int activePointerId = -1;
    private int touchSlop;
    private int lastTouchX;
    private int lastTouchY;

    public FixMzRecyclerView(Context context) {
        this(context, null);
    }

    public FixMzRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixMzRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts with the default slop, matching TOUCH_SLOP_DEFAULT.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Other constants leave touchSlop as it was, while the superclass still receives them.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember the first pointer and where the touch started.
                activePointerId = MotionEventCompat.getPointerId(e, 0);

                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // A new finger becomes the tracked pointer, and its position becomes the new start
                // point.
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
            }
            return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // The tracked pointer is not in this event, so nothing is intercepted and the
                // superclass is not consulted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    // lastTouchX and lastTouchY are not updated on moves, so dx and dy are the
                    // total travel since the last down or pointer-down.
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    // A layout manager must be set before moves arrive, as it is dereferenced
                    // here.
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // The axis must also dominate unless the list scrolls both ways. Example with
                    // a horizontal-only layout and slop 8: dx 10 with dy 12 fails because 10 is
                    // below 12, so the child keeps the gesture; dx 12 with dy 10 passes.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }

                    // The && stops the superclass from being called at all when the slop test
                    // fails.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                // Once already dragging, the superclass decides alone.
                return super.onInterceptTouchEvent(e);
            }
        }
        return super.onInterceptTouchEvent(e);
    }


}
