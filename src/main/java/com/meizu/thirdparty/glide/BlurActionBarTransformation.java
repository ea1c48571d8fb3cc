/*
 * Glide transformation that blurs the image, tinted with actionbarColor, and keeps only a top
 * strip of it. The strip's share of the height is the action bar plus status bar height over that
 * height plus the header height. Equality, hash and disk cache key all use the color and the
 * header height.
 */
package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.app.BaseApplication;

import java.security.MessageDigest;

/**
 * Blurs the image and keeps the top part that lies behind the action bar.
 */

public class BlurActionBarTransformation extends BitmapTransformation {

    private static final String ID = BlurActionBarTransformation.class.getName();

    private int actionbarColor;
    private int mHeaderHeight;

    public BlurActionBarTransformation(Context context, int headerHeight, Integer actionbarColor) {
        mHeaderHeight = headerHeight;
        // A null color falls back to transparent, so the field always holds a value.
        if (actionbarColor != null) {
            this.actionbarColor = actionbarColor;
        } else {
            this.actionbarColor = Color.TRANSPARENT;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int actionbarColor = this.actionbarColor;

        // The bar height is read from the application context on every transform, not at
        // construction.
        int deviceHeight = DeviceUtil.getActionBarStatusBarHeight(BaseApplication.getContext());
        int headerHeight = mHeaderHeight;
        Bitmap bitmap = ThemeUtils.createBlurBitmapDrawable(toTransform, actionbarColor);
        // Example: a blurred bitmap 1000 pixels tall, a bar height of 200 and a header height of
        // 600 give 1000 * 200 / 800 = 250 rows.
        int headerCutHeight = bitmap.getHeight() * deviceHeight / (deviceHeight + headerHeight);
        // Rows start at 0, so the result is the top band at full width.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), headerCutHeight);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(o == null || !(o instanceof BlurActionBarTransformation)){
            return false;
        }
        BlurActionBarTransformation theObj = (BlurActionBarTransformation) o;
        return actionbarColor == theObj.actionbarColor && mHeaderHeight == theObj.mHeaderHeight;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + actionbarColor + "_" + mHeaderHeight).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + actionbarColor + "_" + mHeaderHeight).getBytes(CHARSET));
    }
}
