package com.meizu.cloud.app.utils.blur;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The frosted background of a bar laid over content: a mostly opaque light layer, so the
 * content behind shows only faintly.
 */
public class BlurDrawable extends Drawable {

    private static final int FROST_COLOR = 0xEBFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlurDrawable() {
        mPaint.setColor(FROST_COLOR);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
