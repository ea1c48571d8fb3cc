package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.base.app.BaseApplication;
import com.ruiwei.rv.gamecenter.R;

import java.security.MessageDigest;

/**
 * 放大后绘制图片
 *
 */
public class ScaleThenDrawTransformation extends BitmapTransformation {

    /**
     * The same ID string feeds both hashCode and the disk cache key, so changing it invalidates
     * cached results.
     */
    private static final String ID = "com.meizu.thirdparty.glide.ScaleThenDrawTransformation";

    private int bottomHeight;
    private Drawable gradient;

    /**
     * A bottomHeight of 0 means the block_welfare_common_margin_44 dimension in pixels is used;
     * any other value is taken as given.
     */
    public ScaleThenDrawTransformation(int bottomHeight) {
        Context context = BaseApplication.getContext();
        gradient = ContextCompat.getDrawable(context, R.drawable.bottom_black_gradient);
        this.bottomHeight = bottomHeight == 0 ? context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_44) : bottomHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }
        // Without the gradient drawable the bitmap is returned unchanged and unscaled.
        if (gradient == null) {
            return toTransform;
        }
        // Scales to cover outWidth by outHeight with the aspect ratio kept; recycle is passed as
        // false.
        Bitmap resultBitmap = TransformationUtil.scale(pool, toTransform, outWidth, outHeight, false);
        Canvas canvas = new Canvas(resultBitmap);
        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setAlpha(128);
        // The gradient spans the full width over the bottom bottomHeight pixels, e.g. outHeight
        // 300 and bottomHeight 44 cover rows 256 to 300.
        canvas.save();
        //绘制底部渐变背景
        gradient.setBounds(0, outHeight - bottomHeight, outWidth, outHeight);
        gradient.draw(canvas);
        canvas.restore();
        return resultBitmap;
    }

    /**
     * Equality, hash and disk key all depend only on bottomHeight, so they must change together if
     * another field is added.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof ScaleThenDrawTransformation)) {
            return false;
        }
        ScaleThenDrawTransformation other = (ScaleThenDrawTransformation) o;
        return bottomHeight == other.bottomHeight;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + bottomHeight).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + bottomHeight).getBytes(CHARSET));
    }
}
