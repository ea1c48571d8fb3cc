/*
 * A Glide bitmap transformation that rounds an image's corners and then draws a rounded border
 * with the same radius over the result. The convenience constructor reads the stroke width and
 * color from resources. The main constructor builds one anti-aliased stroke Paint, which every
 * transform call reuses. equals, hashCode and updateDiskCacheKey all depend on the radius, stroke
 * width and stroke color, so Glide treats two instances with equal values as the same
 * transformation in its memory and disk caches.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.meizu.flyme.quickcardsdk.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆角 + 描边工具
 */
public class StrokeTransformation extends BitmapTransformation {
    /**
     * Fixed identifier bytes are fed first into the disk cache key, so these keys differ from
     * those of other transformations with the same numbers.
     */
    private static final byte[] STROKE_STRING_DATA = "com.meizu.flyme.quickcardsdk.utils.transformation.StrokeTransformation".getBytes(CHARSET);
    private int roundRadius;
    private float strokeWidth;
    private int strokeColor;
    private float halfStrokeWidth;
    private Paint strokePaint;

    public StrokeTransformation(Context context, int roundRadius) {
        this(roundRadius,
                context.getResources().getDimensionPixelSize(R.dimen.app_icon_stroke_width),
                context.getResources().getColor(R.color.app_icon_stroke_color));
    }

    public StrokeTransformation(int roundRadius, int strokeWidth, int strokeColor) {
        Preconditions.checkArgument(roundRadius > 0, "mRoundRadius must be greater than 0.");
        this.roundRadius = roundRadius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);// 设置空心边框(描边)的大小
        // A stroke is centered on its path, so half of its width would fall outside a path drawn
        // along the bitmap edge. This half width insets the border rectangle.
        halfStrokeWidth = strokeWidth / 2.0f;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap roundedCorners = TransformationUtils.roundedCorners(pool, toTransform, roundRadius);
        Canvas canvas = new Canvas(roundedCorners);
        // Example: a 100x100 source with a 4 px stroke gives the rectangle (2, 2, 98, 98), so the
        // whole 4 px border lands inside the bitmap.
        RectF rectF = new RectF(halfStrokeWidth, halfStrokeWidth, toTransform.getWidth() - halfStrokeWidth, toTransform.getHeight() - halfStrokeWidth);
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, strokePaint);
        // Detaches the returned bitmap from the canvas before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return roundedCorners;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StrokeTransformation) {
            StrokeTransformation that = (StrokeTransformation) o;
            return roundRadius == that.roundRadius
                    && Float.compare(strokeWidth, that.strokeWidth) == 0
                    && strokeColor == that.strokeColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode("com.meizu.flyme.quickcardsdk.utils.transformation.StrokeTransformation".hashCode(),
                Util.hashCode(roundRadius, Util.hashCode(strokeWidth, Util.hashCode(strokeColor))));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(STROKE_STRING_DATA);
        // The radius, stroke width and stroke color are written as 12 big-endian bytes, so this
        // part of the digest input always has a fixed length.
        messageDigest.update(ByteBuffer.allocate(12).putInt(roundRadius).putFloat(strokeWidth).putInt(strokeColor).array());
    }
}
