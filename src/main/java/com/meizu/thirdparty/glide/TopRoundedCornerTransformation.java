package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds only the top two corners by drawing the image twice through one shader.
 */
public class TopRoundedCornerTransformation extends BitmapTransformation {
    private final String ID = TopRoundedCornerTransformation.class.getName();

    private float radius;

    public TopRoundedCornerTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader draws the source at its own size; CLAMP repeats edge pixels wherever the
        // output is larger than the source.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        // The round rect reaches down to 4 * radius so its lower rounded corners, between 3r and
        // 4r, fall inside the plain rectangle starting at 2r; radius 10 gives a round rect over 0
        // to 40 and a rectangle from 20 down.
        canvas.save();
        //画下部直角矩形
        canvas.drawRect(new RectF(0, radius * 2, outWidth, outHeight), paint);
        //画上部圆角矩形
        canvas.drawRoundRect(new RectF(0, 0, outWidth, radius * 4), radius, radius, paint);
        canvas.restore();
        return bitmap;
    }

    /**
     * Instances with equal radius are interchangeable for caching.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof TopRoundedCornerTransformation)) {
            return false;
        }
        TopRoundedCornerTransformation other = (TopRoundedCornerTransformation) o;
        return radius == other.radius;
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
