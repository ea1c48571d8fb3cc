/*
 * Glide transformation that crops the image from its top left corner to the aspect ratio of
 * headerHeight over the current screen width. Equality, hash and disk cache key use headerHeight
 * only.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.app.utils.DeviceUtil;

import java.security.MessageDigest;

/**
 * Clips the banner from its top left corner to the ratio of header height to screen width.
 */

public class ClipBannerTransformation extends BitmapTransformation {
    private static final String ID = ClipBannerTransformation.class.getName();

    private int headerHeight;

    public ClipBannerTransformation(int headerHeight){
        this.headerHeight = headerHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        int imgHeight = toTransform.getHeight();
        int imgWidth = toTransform.getWidth();
        // Ratios are height over width; a zero image width or zero screen width counts as ratio 1.
        float imgScale = imgWidth == 0 ? 1.0f : (float)imgHeight/imgWidth;
        int dataWidth = DeviceUtil.getScreenWidth();
        float dataScale = dataWidth == 0 ? 1.0f : (float)(headerHeight+0)/dataWidth;
        // A target at least as tall as the image keeps the full height and narrows the width;
        // otherwise the full width is kept and the height shrinks. Example: a 1000 by 500 image,
        // header 300 and screen 1080 (ratio about 0.278) give a height of 277, while a 1000 by 200
        // image gives a width of 720.
        if(dataScale >= imgScale){
            if(dataScale != 0f){
                imgWidth = (int)(imgHeight/dataScale);
            }
        }else {
            // A zero headerHeight makes the ratio 0, which skips the resize in both branches and
            // keeps the whole image.
            if(dataScale != 0f){
                imgHeight = (int)(imgWidth*dataScale);
            }
        }
        toTransform = Bitmap.createBitmap(toTransform,0,0,imgWidth,imgHeight);
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_"  + headerHeight).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return (ID + "_"  + headerHeight).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(o == null || !(o instanceof ClipBannerTransformation)){
            return false;
        }
        ClipBannerTransformation theObj = (ClipBannerTransformation) o;
        return headerHeight == theObj.headerHeight;
    }
}
