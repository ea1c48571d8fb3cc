package com.meizu.flyme.widget.pulldownlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content (the last child) can be pulled down when the listener allows it; pulled
 * far enough and released, it tells the listener to close. The first child, if there are two,
 * is the header.
 */
public class PullDownLayout extends FrameLayout {
    private OnPullDownListener onPullDownListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int offset;

    public PullDownLayout(Context context) {
        this(context, null);
    }

    public PullDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.onPullDownListener = listener;
    }

    private View header() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onPullDownListener == null || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop
                        && onPullDownListener.checkCanPullDown(this, header(), target())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset = (int) Math.max(0, ev.getY() - downY);
                target().setTranslationY(offset);
                onPullDownListener.onPullDown(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past a third of the height the content closes; otherwise it springs back.
                if (offset > getHeight() / 3) {
                    onPullDownListener.onCloseBegin(this);
                } else {
                    target().animate().translationY(0).start();
                    onPullDownListener.onPullDown(0);
                }
                offset = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
