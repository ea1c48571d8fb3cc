/*
 * Clips a bitmap to a rounded rectangle of its own size, using a corner radius in pixels. Pixels
 * outside the rounded corners stay transparent. The requested size is ignored, and the radius
 * feeds equality, the hash and the disk cache key.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.RoundedCornerTransformation";

    private int radius;

    public RoundedCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps alpha for the transparent corners. A pooled bitmap of the source's size
        // is reused when one is free.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Because result and source have the same size, the shader maps pixels one to one, and
        // CLAMP never reaches past an edge.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, width, height);
        // Example: a 200x100 source with radius 16 keeps every pixel except those outside the
        // 16-pixel arcs at the four corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof RoundedCornerTransformation) {
            RoundedCornerTransformation other = (RoundedCornerTransformation) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + radius).getBytes(CHARSET));
    }
}
