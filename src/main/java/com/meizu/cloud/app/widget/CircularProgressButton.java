package com.meizu.cloud.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The background of the install button: a coloured pill when idle or done, a ring that fills
 * while a download runs.
 */
public class CircularProgressButton extends TextView {

    public enum State {
        IDLE, PROGRESS, COMPLETE
    }

    private State mState = State.IDLE;
    private int mProgress;
    private int mProgressColor = 0xFF198DED;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Turns the button into the download ring; its coloured background comes back with the next
     * setBtnBackground.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        if (mState != State.PROGRESS) {
            mState = State.PROGRESS;
            setBackground(null);
        }
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setBtnBackground(State state, ColorStateList background, ColorStateList stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 16);
        if (background != null) {
            drawable.setColor(background);
        }
        if (stroke != null) {
            drawable.setStroke((int) getResources().getDisplayMetrics().density, stroke);
        }
        mState = state;
        setBackground(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState == State.PROGRESS) {
            float inset = mPaint.getStrokeWidth();
            float size = Math.min(getWidth(), getHeight()) - inset * 2;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            mRect.set(left, top, left + size, top + size);
            mPaint.setColor(mProgressColor & 0x33FFFFFF);
            canvas.drawArc(mRect, 0, 360f, false, mPaint);
            mPaint.setColor(mProgressColor);
            canvas.drawArc(mRect, -90, 360f * mProgress / 100f, false, mPaint);
        }
    }
}
