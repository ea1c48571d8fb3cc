/*
 * Glide transformation that scales the image to a fixed parent size and cuts out a strip of the
 * requested output size, centred vertically in it. Equality, hash and disk cache key use the
 * parent size only.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import timber.log.Timber;

/**
 * Scales the image to the parent size and clips out its vertical center.
 */

public class CenterSheetClipTransformation extends BitmapTransformation {

    private static final String ID = CenterSheetClipTransformation.class.getName();

    private int parentHeight;
    private int parentWidth;

    public CenterSheetClipTransformation(int parentWidth, int parentHeight){
        this.parentHeight = parentHeight;
        this.parentWidth = parentWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Null or recycled input gives null.
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }
        Bitmap result = TransformationUtil.scale(pool, toTransform, parentWidth, parentHeight, false);

        // Example: a parent of 1080 by 1920 and an output of 1080 by 600 start at (1920 - 600) / 2
        // = 660. That keeps rows 660 to 1259, taken from the left edge.
        int startH = (parentHeight-outHeight)/2;
        try{
            return Bitmap.createBitmap(result, 0, startH, outWidth, outHeight);
        }catch (Exception e){
            Timber.w(e);
            return toTransform;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + parentHeight + "_" + parentWidth).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return (ID + "_" + parentHeight + "_" + parentWidth).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if(o == null || !(o instanceof CenterSheetClipTransformation)){
            return false;
        }
        CenterSheetClipTransformation theObj = (CenterSheetClipTransformation) o;
        return parentHeight == theObj.parentHeight && parentWidth == theObj.parentWidth;
    }
}
