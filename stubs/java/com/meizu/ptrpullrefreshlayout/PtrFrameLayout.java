// Stand-in for the pull-to-refresh library's layout (com.meizu.ptrpullrefreshlayout.PtrFrameLayout): a header above the content, pulled down to refresh.
package com.meizu.ptrpullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    private static final int DURATION_TO_CLOSE = 200;
    private static final int DURATION_TO_CLOSE_HEADER = 1000;

    private byte status = PTR_STATUS_INIT;
    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private PtrUIHandlerHook refreshCompleteHook;

    private boolean enablePull = true;
    private boolean keepHeaderWhenRefresh = true;
    private boolean disableWhenHorizontalMove;
    private boolean headerNormalMode = true;
    private boolean preventForHorizontal;
    private boolean autoRefreshing;
    private int offsetToRefresh = -1;
    private int offsetToKeepHeaderWhileLoading = -1;
    private final int touchSlop;
    private MotionEvent lastMoveEvent;
    private final ScrollChecker scrollChecker;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollChecker = new ScrollChecker();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count >= 2) {
            if (headerView == null) {
                headerView = getChildAt(0);
            }
            contentView = getChildAt(count - 1);
        } else if (count == 1) {
            contentView = getChildAt(0);
        }
        if (headerView != null) {
            headerView.bringToFront();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollChecker.destroy();
    }

    public void setHeaderView(View header) {
        if (headerView != null && header != null && headerView != header) {
            removeView(headerView);
        }
        LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        headerView = header;
        if (header.getParent() != this) {
            addView(header);
        }
        header.bringToFront();
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (contentView == null && child != headerView) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            int headerHeight = headerView.getMeasuredHeight();
            indicator.setHeaderHeight(headerHeight);
            indicator.setOffsetToRefresh(offsetToRefresh >= 0 ? offsetToRefresh : (int) (headerHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH));
            indicator.setOffsetToKeepHeaderWhileLoading(offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : headerHeight);
        }
        if (contentView != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        indicator.setFrameHeight(getMeasuredHeight());
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = child.getLayoutParams();
        int left = getPaddingLeft() + getPaddingRight();
        int top = getPaddingTop() + getPaddingBottom();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            left += mlp.leftMargin + mlp.rightMargin;
            top += mlp.topMargin + mlp.bottomMargin;
        }
        int w = getChildMeasureSpec(parentWidthMeasureSpec, left + widthUsed, lp.width);
        int h = getChildMeasureSpec(parentHeightMeasureSpec, top + heightUsed, lp.height);
        child.measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            int hTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, hTop, left + headerView.getMeasuredWidth(), hTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            int cTop = top + offset;
            contentView.layout(left, cTop, left + contentView.getMeasuredWidth(), cTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || !enablePull || contentView == null || headerView == null) {
            return dispatchTouchEventSupper(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.onRelease();
                if (indicator.hasLeftStartPosition()) {
                    onRelease();
                    if (indicator.hasMovedAfterPressedDown()) {
                        sendCancelEvent();
                        return true;
                    }
                }
                return dispatchTouchEventSupper(e);
            case MotionEvent.ACTION_DOWN:
                preventForHorizontal = false;
                indicator.onPressDown(e.getX(), e.getY());
                scrollChecker.abortIfWorking();
                dispatchTouchEventSupper(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                lastMoveEvent = e;
                indicator.onMove(e.getX(), e.getY());
                float offsetX = indicator.getOffsetX();
                float offsetY = indicator.getOffsetY();
                if (disableWhenHorizontalMove && !preventForHorizontal && Math.abs(offsetX) > touchSlop && Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (indicator.isInStartPosition()) {
                        preventForHorizontal = true;
                    }
                }
                if (preventForHorizontal) {
                    return dispatchTouchEventSupper(e);
                }
                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                boolean canMoveUp = indicator.hasLeftStartPosition();
                if (moveDown && ptrHandler != null && !ptrHandler.checkCanDoRefresh(this, contentView, headerView)) {
                    return dispatchTouchEventSupper(e);
                }
                if ((moveUp && canMoveUp) || moveDown) {
                    movePos(offsetY);
                    return true;
                }
                break;
            default:
                break;
        }
        return dispatchTouchEventSupper(e);
    }

    private void sendCancelEvent() {
        MotionEvent last = lastMoveEvent;
        if (last == null) {
            return;
        }
        MotionEvent cancel = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        dispatchTouchEventSupper(cancel);
        cancel.recycle();
    }

    private void movePos(float deltaY) {
        int to = indicator.clamp(indicator.getCurrentPosY() + (int) deltaY);
        updatePos(to);
    }

    private void updatePos(int to) {
        int change = to - indicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        indicator.setCurrentPos(to);
        boolean underTouch = indicator.isUnderTouch();
        if (indicator.hasJustLeftStartPosition() && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : handlers()) {
                h.onUIRefreshPrepare(this);
            }
        }
        if (indicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
        }
        if (status == PTR_STATUS_PREPARE && autoRefreshing && indicator.getCurrentPosY() >= indicator.getOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        if (headerView != null) {
            headerView.offsetTopAndBottom(change);
        }
        if (contentView != null) {
            contentView.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler h : handlers()) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
        onPositionChange(underTouch, status, indicator);
    }

    /** For subclasses: called after each move of the header. */
    protected void onPositionChange(boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }

    private List<PtrUIHandler> handlers() {
        return new ArrayList<>(uiHandlers);
    }

    private void onRelease() {
        tryToPerformRefresh();
        if (status == PTR_STATUS_LOADING) {
            if (keepHeaderWhenRefresh) {
                if (indicator.isOverOffsetToKeepHeaderWhileLoading()) {
                    scrollChecker.tryToScrollTo(indicator.getOffsetToKeepHeaderWhileLoading(), DURATION_TO_CLOSE);
                }
            } else {
                scrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
            }
        } else if (status == PTR_STATUS_COMPLETE) {
            notifyUIRefreshComplete();
        } else {
            scrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
    }

    private void onScrollFinished() {
        if (indicator.hasLeftStartPosition() && autoRefreshing) {
            autoRefreshing = false;
            onRelease();
        }
    }

    private boolean tryToPerformRefresh() {
        if (status != PTR_STATUS_PREPARE) {
            return false;
        }
        if ((indicator.isOverOffsetToKeepHeaderWhileLoading() && autoRefreshing) || indicator.isOverOffsetToRefresh()) {
            status = PTR_STATUS_LOADING;
            for (PtrUIHandler h : handlers()) {
                h.onUIRefreshBegin(this);
            }
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
            return true;
        }
        return false;
    }

    private boolean tryToNotifyReset() {
        if ((status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE) && indicator.isInStartPosition()) {
            for (PtrUIHandler h : handlers()) {
                h.onUIReset(this);
            }
            status = PTR_STATUS_INIT;
            autoRefreshing = false;
            onReset();
            return true;
        }
        return false;
    }

    /** For subclasses: called when the header is back at the top and the status is INIT again. */
    protected void onReset() {
    }

    /** Ends a refresh: the completion hook, if any, runs first and resumes it. */
    public final void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        if (refreshCompleteHook != null) {
            refreshCompleteHook.takeOver(new Runnable() {
                @Override
                public void run() {
                    notifyUIRefreshComplete();
                }
            });
        } else {
            notifyUIRefreshComplete();
        }
    }

    private void notifyUIRefreshComplete() {
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : handlers()) {
            h.onUIRefreshComplete(this);
        }
        if (!indicator.isUnderTouch()) {
            if (indicator.isInStartPosition()) {
                tryToNotifyReset();
            } else {
                scrollChecker.tryToScrollTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
            }
        }
    }

    /** Starts a refresh without a pull; atOnce skips the header's slide down. */
    public void autoRefresh(boolean atOnce) {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        autoRefreshing = true;
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : handlers()) {
            h.onUIRefreshPrepare(this);
        }
        int target = indicator.getOffsetToRefresh();
        if (atOnce || target <= 0) {
            if (target > 0) {
                updatePos(target);
            }
            autoRefreshing = true;
            tryToPerformRefreshForced();
            onRelease();
        } else {
            scrollChecker.tryToScrollTo(target, DURATION_TO_CLOSE);
        }
    }

    private void tryToPerformRefreshForced() {
        if (status == PTR_STATUS_PREPARE) {
            status = PTR_STATUS_LOADING;
            for (PtrUIHandler h : handlers()) {
                h.onUIRefreshBegin(this);
            }
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        }
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public boolean isAutoRefresh() {
        return autoRefreshing;
    }

    public byte getStatus() {
        return status;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    public void setPtrIndicator(PtrIndicator ptrIndicator) {
        if (ptrIndicator != null && ptrIndicator != indicator) {
            ptrIndicator.setHeaderHeight(indicator.getHeaderHeight());
            ptrIndicator.setFrameHeight(indicator.getFrameHeight());
            ptrIndicator.setOffsetToRefresh(indicator.getOffsetToRefresh());
            ptrIndicator.setOffsetToKeepHeaderWhileLoading(indicator.getOffsetToKeepHeaderWhileLoading());
            ptrIndicator.setCurrentPos(indicator.getCurrentPosY());
            indicator = ptrIndicator;
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void removePtrUIHandler(PtrUIHandler handler) {
        uiHandlers.remove(handler);
    }

    public void setRefreshCompleteHook(PtrUIHandlerHook hook) {
        refreshCompleteHook = hook;
    }

    public void setEnablePull(boolean enablePull) {
        this.enablePull = enablePull;
    }

    public boolean isEnablePull() {
        return enablePull;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** In normal mode the header slides down with the content (the only mode this stand-in draws). */
    public void setHeaderNormalMode(boolean normalMode) {
        headerNormalMode = normalMode;
    }

    public void setOffsetToRefresh(int offset) {
        offsetToRefresh = offset;
        indicator.setOffsetToRefresh(offset);
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        offsetToKeepHeaderWhileLoading = offset;
        indicator.setOffsetToKeepHeaderWhileLoading(offset);
    }

    /** Moves the header to a position over a duration, one display frame at a time. */
    private class ScrollChecker implements Runnable {
        private final Scroller scroller = new Scroller(getContext());
        private int lastFlingY;
        private boolean running;

        @Override
        public void run() {
            boolean finished = !scroller.computeScrollOffset() || scroller.isFinished();
            int curY = scroller.getCurrY();
            int deltaY = curY - lastFlingY;
            lastFlingY = curY;
            if (deltaY != 0) {
                updatePos(indicator.clamp(indicator.getCurrentPosY() + deltaY));
            }
            if (finished) {
                running = false;
                removeCallbacks(this);
                onScrollFinished();
            } else {
                postOnAnimation(this);
            }
        }

        void tryToScrollTo(int to, int duration) {
            int from = indicator.getCurrentPosY();
            if (from == to) {
                onScrollFinished();
                return;
            }
            removeCallbacks(this);
            lastFlingY = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(0, 0, 0, to - from, duration);
            running = true;
            postOnAnimation(this);
        }

        void abortIfWorking() {
            if (running) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                running = false;
                removeCallbacks(this);
            }
        }

        void destroy() {
            abortIfWorking();
        }
    }
}
