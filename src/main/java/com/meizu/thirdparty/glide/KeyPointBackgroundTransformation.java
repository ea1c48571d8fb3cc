/*
 * Renders a screen-sized background from an image, ignoring the requested size. The source is
 * stretched to the display's pixel size, and a darkened palette color fills everything from one
 * screen width down. A vertical gradient of that color, running from transparent at the top to
 * opaque at a depth of one screen width, is painted over the whole screen. The display size is
 * read once when the object is built. Only the palette color feeds equality, the hash and the disk
 * cache key.
 */
package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.common.util.GradientDrawableFactory;
import com.meizu.flyme.palette.PrimaryColor;

import java.security.MessageDigest;

public class KeyPointBackgroundTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.KeyPointBackgroundTransformation";

    /**
     * A fixed base color, or Color.TRANSPARENT to pick the color from each stretched image.
     */
    private int paletteColor = Color.TRANSPARENT;
    /**
     * Display width and height in pixels as read at construction. They are not updated afterwards.
     */
    private int mWidth;
    private int mHeight;

    public KeyPointBackgroundTransformation(int paletteColor) {
        this.paletteColor = paletteColor;

        initValue(BaseApplication.getContext());
    }

    private void initValue(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int toW, int toH) {
        // A zero display size would give invalid scale factors and bitmap sizes, so null is
        // returned.
        if (source == null || mWidth <= 0 || mHeight <= 0) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // 计算缩放比例
        float scaleWidth = (float) mWidth / width;
        // Example: a 540x960 source on a 1080x2340 display scales by 2.0 and 2.4375. The matrix
        // then yields the display size directly.
        float scaleHeight = (float) mHeight / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);

        // A local copy, so the field that forms the cache key is never overwritten.
        int paletteColor = this.paletteColor;
        if (paletteColor == Color.TRANSPARENT) {
            paletteColor = PrimaryColor.generate(newBitmap);
        }
        paletteColor = GradientDrawableFactory.getDarkerColor(paletteColor);

        Bitmap result;
        // Forces the exact display size in case the matrix scaling rounded off by a pixel.
        result = Bitmap.createScaledBitmap(newBitmap, mWidth, mHeight, false);

        Bitmap outBitmap = pool.get(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawBitmap(result, 0, 0, paint);

        float lineHeight = 0.01f;

        // 绘制下方纯色
        paint.setColor(paletteColor);
        // In portrait the band starts one screen width down, with a 0.01 overlap to avoid a seam.
        canvas.drawRect(0, mWidth - lineHeight, mWidth, mHeight, paint);

        // 绘制剩余区域颜色渐变
        int colorWithAlpha0 = ColorUtils.setAlphaComponent(paletteColor, 0);
        int colorWithAlpha255 = ColorUtils.setAlphaComponent(paletteColor, 255);
        // The gradient goes from alpha 0 at y = 0 to opaque at y = mWidth. Below that line, the
        // mirrored gradient blends the color over the same solid color, so that area stays solid.
        Shader shader = new LinearGradient(0, 0, 0, mWidth, colorWithAlpha0,
                colorWithAlpha255, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawPaint(paint);
        return outBitmap;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof KeyPointBackgroundTransformation) {
            KeyPointBackgroundTransformation other = (KeyPointBackgroundTransformation) o;
            return paletteColor == other.paletteColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + paletteColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + paletteColor).getBytes(CHARSET));
    }
}
