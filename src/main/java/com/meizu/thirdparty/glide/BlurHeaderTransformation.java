/*
 * Glide transformation that blurs the image, tinted with coverColor, and drops the top strip that
 * BlurActionBarTransformation keeps. It then fades the rest toward shadowColor from top to bottom.
 * The split uses the same ratio: action bar plus status bar height over that height plus the
 * header height. Equality, hash and disk cache key cover all three settings.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.app.BaseApplication;

import java.security.MessageDigest;

/**
 * Blurs the image, keeps the part below the action bar and lays a shadow gradient over it.
 */

public class BlurHeaderTransformation extends BitmapTransformation {

    private static final String ID = BlurHeaderTransformation.class.getName();

    private int coverColor;
    private int shadowColor;
    private int mHeaderHeight;

    public BlurHeaderTransformation(Integer coverColor, Integer shadowColor,int headerHeight) {
        // Null colors fall back to transparent.
        if (coverColor != null) {
            this.coverColor = coverColor;
        } else {
            this.coverColor = Color.TRANSPARENT;
        }
        if (shadowColor != null) {
            this.shadowColor = shadowColor;
        } else {
            this.shadowColor = Color.TRANSPARENT;
        }
        this.mHeaderHeight = headerHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int deviceHeight = DeviceUtil.getActionBarStatusBarHeight(BaseApplication.getContext());
        int headerHeight = mHeaderHeight;

        Bitmap topBitmap = ThemeUtils.createBlurBitmapDrawable(toTransform, coverColor);
        // Example: a blurred bitmap 1000 pixels tall with a bar height of 200 and a header of 600
        // cuts at 1000 * 200 / 800 = 250.
        int topCutHeight = topBitmap.getHeight() * deviceHeight / (deviceHeight + headerHeight);
        // cut off the part that lies behind the action bar
        int shadowHeight = topBitmap.getHeight() - topCutHeight;
        // With those numbers the result is rows 250 to 999, 750 pixels tall, at full width.
        Bitmap bitmap = Bitmap.createBitmap(topBitmap,0,topCutHeight,topBitmap.getWidth(),shadowHeight);

        Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        // Each mask keeps the RGB of shadowColor and ANDs its alpha byte. For an opaque shadow the
        // eight stops run at alpha 0x00, 0x0A, 0x33, 0x66, 0x99, 0xCC, 0xFF, 0xFF, so the lower
        // part ends solid. For a translucent shadow each alpha is the bitwise AND, not a scaled
        // value.
        int[] colors = {shadowColor & 0x00FFFFFF, shadowColor & 0x0AFFFFFF,
                shadowColor & 0x33FFFFFF, shadowColor & 0x66FFFFFF,
                shadowColor & 0x99FFFFFF, shadowColor & 0xCCFFFFFF,
                shadowColor, shadowColor};
        // The gradient covers the whole cut bitmap. ThemeUtils.addGradientLayer is applied to that
        // bitmap, which is then returned.
        ThemeUtils.addGradientLayer(bitmap, rect, colors, GradientDrawable.Orientation.TOP_BOTTOM);
        return bitmap;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(o == null || !(o instanceof BlurHeaderTransformation)){
            return false;
        }
        BlurHeaderTransformation theObj = (BlurHeaderTransformation) o;
        return coverColor == theObj.coverColor && mHeaderHeight == theObj.mHeaderHeight
                && shadowColor == theObj.shadowColor;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + coverColor+ "_" + mHeaderHeight+ "_" + shadowColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + coverColor+ "_" + mHeaderHeight+ "_" + shadowColor).getBytes(CHARSET));
    }
}
