/*
 * Keeps the bottom slice of a loaded bitmap at full width and ignores the width and height Glide
 * asks for. The slice height is the source height times the clip ratio. The ratio also feeds
 * equality, the hash and the disk cache key, so instances with equal ratios share cached results.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ClipBlurTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.ClipBlurTransformation";

    /**
     * Fraction of the source height to keep, counted up from the bottom edge. The truncated
     * product must be at least 1 and no more than the source height, or Bitmap.createBitmap
     * throws.
     */
    private float mClipRatio;

    public ClipBlurTransformation(float clipRatio) {
        mClipRatio = clipRatio;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Example: a 400-pixel-high source with ratio 0.25 gives newHeight 100. The region then
        // starts at y = 300 and covers rows 300 to 399.
        int newHeight = (int) (sourceHeight * mClipRatio);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, sourceHeight - newHeight, sourceWidth, newHeight);
        return resizedBitmap;
    }


    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof ClipBlurTransformation) {
            ClipBlurTransformation other = (ClipBlurTransformation) o;
            return mClipRatio == other.mClipRatio;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + mClipRatio).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + mClipRatio).getBytes(CHARSET));
    }

}
