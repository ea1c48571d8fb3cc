/*
 * Vertical list that turns extra drag at its end into a stretch animation on a trailing
 * BackTopView item. onInterceptTouchEvent caches that item once the last adapter position is fully
 * visible, and records the down position in startY. It applies its own touch-slop test for a
 * tracked pointer before it lets the parent intercept. onTouchEvent then drives the item's frame
 * height from how far the finger has moved from startY. It resets the item when the finger comes
 * back near startY or lifts, and all flags are cleared on ACTION_UP.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.meizu.flyme.widget.video.player.VideoRecyclerView;

import flyme.support.v7.widget.LinearLayoutManager;

/**
 *  展开边界底部的View
 */

public class BackTopRecyclerView extends VideoRecyclerView {

    /**
     * Y of the down event. It is set only during interception and is the reference for drag
     * distance and for isToBefore.
     */
    private float startY;
    private float currentY;
    /**
     * Y of the previous move, compared with the current Y to find the drag direction.
     */
    private float lastY;
    /**
     * Cached once the last item is fully visible and is a BackTopView; never cleared afterwards.
     */
    private BackTopView backTopView;
    /**
     * Last drag offset larger than 3 px; it is kept when later moves stay within 3 px of startY.
     */
    private float distance;
    /**
     * Divisor from drag distance to frame height: a 150 px drag gives a height of 50.
     */
    private float proportion = 3;
    private boolean isAnim = false;
    private boolean isBottom = false;
    /**
     * True when the latest move went upward, meaning Y decreased.
     */
    private boolean isTopOrBottom = true;

    public BackTopRecyclerView(Context context) {
        super(context);
    }

    public BackTopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int mScrollPointerId = -1;
    private int mTouchSlop;
    private static final int INVALID_POINTER = -1;
    private int mInitialTouchX;
    private int mInitialTouchY;


    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Other slop constants leave mTouchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);


        // Runs for every intercepted event. When the last adapter item is completely visible, it
        // marks the bottom as reached and caches that item if it is a BackTopView.
        if (getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            this.isBottom = true;
            if (this.backTopView == null) {
                View view = getLayoutManager().findViewByPosition(getAdapter().getItemCount() - 1);
                if (view instanceof BackTopView) {
                    this.backTopView = (BackTopView) view;
                }
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A newly pressed pointer becomes the tracked one and the new origin for the slop
                // test.
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                // The tracked pointer is absent from this event, so the parent does not intercept.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Before dragging starts, movement must pass the slop on a scrollable axis and
                // dominate the other axis, unless both axes scroll. With a vertical-only manager
                // and a slop of 8, dx 3 and dy 10 intercept, but dy 6 does not.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    if (getLayoutManager().canScrollHorizontally() && Math.abs(dx) > mTouchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || getLayoutManager().canScrollVertically())) {
                        startScroll = true;
                    }
                    if (getLayoutManager().canScrollVertically() && Math.abs(dy) > mTouchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || getLayoutManager().canScrollHorizontally())) {
                        startScroll = true;
                    }
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);

        }
        return super.onInterceptTouchEvent(e);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is unmasked, so secondary-pointer events match neither case and pass straight
        // to the parent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (this.backTopView == null) {
                    break;
                } else {

                    this.currentY = event.getY();
                    // lastY is 0 on the first move after a reset, so that first move counts as
                    // downward.
                    if (lastY > currentY) {
                        this.isTopOrBottom = true;
                    } else {
                        this.isTopOrBottom = false;
                    }

                    this.lastY = event.getY();

                    // On an upward drag, the first move at the bottom arms the animation, and
                    // later moves set the height.
                    if (this.isTopOrBottom) {
                        //手指向上滑动
                        if (!this.isAnim) {
                            //是否到底部
                            isToBottom();
                            if (this.isBottom) {
                                this.isAnim = true;
                            }
                        } else {
                            //执行动画
                            startAnim();
                        }
                    } else {
                        //手指向下滑动
                        if (this.isAnim) {
                            //判断手指是否回到开始位置
                            if (isToBefore()) {
                                // The finger is back within 3 px of where it went down, so the
                                // frame is reset and the list snaps back to its last item.
                                this.isAnim = false;
                                this.isBottom = false;
                                this.backTopView.setFrameAnimOrigin();
                                scrollToPosition(getAdapter().getItemCount()-1);
                            } else {
                                //执行动画
                                startAnim();
                                // Consuming the move keeps the list from scrolling down while the
                                // frame shrinks.
                                return true;
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.backTopView == null) {
                    break;
                } else {
                    // On release away from the start point, the frame is reset only if a stretch
                    // distance was recorded.
                    if (!isToBefore()) {
                        if (distance != 0) {
                            backTopView.setFrameAnimOrigin();
                            distance = 0;
                        }
                    }
                    this.isAnim = false;
                    this.isTopOrBottom = false;
                    this.isBottom = false;
                    this.startY = this.currentY = this.lastY = 0;
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    private void isToBottom(){
        if (getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            this.isBottom = true;
        }
    }

    private boolean isToBefore(){
        int v = (int) this.currentY;
        // Compares absolute values within ±3 px after truncating currentY. With startY 500, a
        // currentY of 502.9 becomes 502, which is true.
        return Math.abs(v) - 3 <= Math.abs((this.startY)) && Math.abs(v) + 3 >= Math.abs((this.startY));
    }

    private void startAnim() {
        // Offsets of 3 px or less keep the previous distance. With startY 700 and currentY 400,
        // distance is -300 and the height is 100.
        if (Math.abs(this.currentY - this.startY) > 3) {
            this.distance = this.currentY - this.startY;
        }
        backTopView.setFrameAnimHeigth(Math.abs(this.distance / this.proportion));
    }
}
