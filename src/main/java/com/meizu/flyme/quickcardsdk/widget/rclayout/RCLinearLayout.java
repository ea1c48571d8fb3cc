package com.meizu.flyme.quickcardsdk.widget.rclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children (and, with clip background, its background) are clipped to
 * rounded corners.
 */
public class RCLinearLayout extends LinearLayout {
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private boolean mRound;
    private boolean mClipBackground;

    public RCLinearLayout(Context context) {
        this(context, null);
    }

    public RCLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(boolean round) {
        mRound = round;
        invalidate();
    }

    public void setClipBackground(boolean clipBackground) {
        mClipBackground = clipBackground;
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        mRadii[0] = radius;
        mRadii[1] = radius;
        invalidate();
    }

    public void setTopRightRadius(int radius) {
        mRadii[2] = radius;
        mRadii[3] = radius;
        invalidate();
    }

    public void setBottomRightRadius(int radius) {
        mRadii[4] = radius;
        mRadii[5] = radius;
        invalidate();
    }

    public void setBottomLeftRadius(int radius) {
        mRadii[6] = radius;
        mRadii[7] = radius;
        invalidate();
    }

    private void updatePath() {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipBackground) {
            updatePath();
            canvas.save();
            canvas.clipPath(mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRound) {
            updatePath();
            canvas.save();
            canvas.clipPath(mClipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
