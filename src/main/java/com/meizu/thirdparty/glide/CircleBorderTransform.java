/*
 * Glide transformation that cuts the central square of the image, paints it as a circle and
 * strokes a ring of the given width and color around its edge. The output size follows the source,
 * not outWidth and outHeight. Equality, hash and disk cache key use the border color and width.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {
    private static final String ID = CircleBorderTransform.class.getName();

    private Paint mBorderPaint;
    private float mBorderWidth;
    private int mBorderColor;

    public CircleBorderTransform(int borderWidth, int borderColor) {
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
        // The stroke paint is built once per instance and reused for every transform.
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(this.mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square's side is the shorter source side less half the border width, truncated.
        // Example: a 200 by 300 source with width 4 gives 198, then x = 1 and y = 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth / 2);

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a bitmap from Glide's pool when one of that size and config is available, and
        // otherwise allocates one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The unscaled shader maps squared pixels one to one onto the canvas, so the filled circle
        // shows the square's content.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;

        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            // The stroke is centred on its path, so a radius of r minus half the width keeps the
            // ring inside the bitmap. With r at 99 and a width of 4, it covers radii 95 to 99.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + mBorderColor + "_" + mBorderWidth).getBytes(CHARSET));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || !(obj instanceof CircleBorderTransform)) {
            return false;
        }
        CircleBorderTransform theObj = (CircleBorderTransform) obj;
        return mBorderColor == theObj.mBorderColor && mBorderWidth == theObj.mBorderWidth;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + mBorderColor + "_" + mBorderWidth).hashCode();
    }
}
