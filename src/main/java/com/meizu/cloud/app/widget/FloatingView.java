package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Floating ad picture over a list, with a close mark in its top right corner. A tap on the mark
 * closes it, a tap elsewhere opens the ad.
 */
public class FloatingView extends ImageView {

    public interface OnFloatClickListener {
        void floatClick(android.view.View v);

        void floatCloseClick();
    }

    private OnFloatClickListener mListener;
    private final Paint mClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mCloseRadius;

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCloseRadius = 8 * context.getResources().getDisplayMetrics().density;
        mClosePaint.setColor(Color.GRAY);
        setClickable(true);
    }

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        mListener = listener;
    }

    public void setCloseColor(int color) {
        mClosePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() - mCloseRadius, mCloseRadius, mCloseRadius, mClosePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            if (event.getX() >= getWidth() - 2 * mCloseRadius && event.getY() <= 2 * mCloseRadius) {
                setVisibility(GONE);
                mListener.floatCloseClick();
            } else {
                mListener.floatClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
