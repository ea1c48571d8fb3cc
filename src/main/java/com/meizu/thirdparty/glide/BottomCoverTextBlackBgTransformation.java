/*
 * Glide transformation that paints a fixed black gradient across the bottom of the image, drawing
 * on the incoming bitmap itself and returning it. The band is 38 dp tall in the output and is
 * scaled to source pixels. It takes no parameters, so every instance is equal and all share one
 * hash and one disk cache key.
 */
package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import java.security.MessageDigest;

/**
 * Draws a black gradient over the bottom of the image.
 */

public class BottomCoverTextBlackBgTransformation extends BitmapTransformation {
    private static final String ID = "com.meizu.thirdparty.glide.BottomCoverTextBlackBgTransformation";
    private static final int HEIGHT_BOTTOM_BACKGROUND = 38;
    @DrawableRes
    private static final int RES_BOTTOM_BACKGROUND = R.drawable.bottom_black_gradient;
    private Drawable gradient;
    private int bottomHeight;

    public BottomCoverTextBlackBgTransformation() {
        Context context = BaseApplication.getContext();
        this.gradient = ContextCompat.getDrawable(context, RES_BOTTOM_BACKGROUND);
        // Converted to pixels once, for the device density.
        this.bottomHeight = WindowUtil.dip2px(context, HEIGHT_BOTTOM_BACKGROUND);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int sourceWidth = toTransform.getWidth();
        int sourceHeight = toTransform.getHeight();
        Canvas cv = new Canvas(toTransform);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(128);
        cv.save();
        // Maps the output band height back to source pixels. Example: a 114-pixel band, a
        // 600-pixel source and a 300-pixel output give 114 * 600 / 300 = 228 source rows.
        int realHeight = bottomHeight * sourceHeight / outHeight;
        if(gradient == null){
            return toTransform;
        }
        // The band spans the full source width and ends at the source bottom, so the output size
        // only sets its thickness.
        gradient.setBounds(0, sourceHeight - realHeight, sourceWidth, sourceHeight);
        gradient.draw(cv);
        cv.restore();
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof BottomCoverTextBlackBgTransformation)) {
            return false;
        }
        // Any instance matches any other, in line with the constant hashCode and disk cache key.
        return true;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
