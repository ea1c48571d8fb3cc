package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rounded text button that can fill from the left with download progress.
 */
public class RoundCornerProgressButton extends TextView {

    private int mRoundBtnColor = 0xFF198DED;
    private float mProgress = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundCornerProgressButton(Context context) {
        this(context, null);
    }

    public RoundCornerProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setRoundBtnColor(int color) {
        mRoundBtnColor = color;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        mProgress = -1;
        setText(text);
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        setTextColor(color);
    }

    public void setTypefaceBold(boolean bold) {
        setTypeface(Typeface.create("sans-serif-medium", bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setProgressText(String text, float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mRoundBtnColor);
        if (mProgress >= 0) {
            mPaint.setAlpha(0x33);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            mPaint.setAlpha(0xFF);
            mRect.right = getWidth() * mProgress / 100f;
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        super.onDraw(canvas);
    }
}
