/*
 * Trims a twelfth off each edge of an icon and scales what remains to the requested size through
 * TransformationUtil.scale, passing the bitmap pool along. A null or recycled source yields null.
 * Any exception is logged and the untouched source is returned. All instances are equal and share
 * one hash and disk cache key.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import timber.log.Timber;

public class IconScaleTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.IconScaleTransformation";

    public IconScaleTransformation() {
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        try {
            int iconWidth = source.getWidth();
            int iconHeight = source.getHeight();

            int widthTrim = iconWidth / 12;
            int heightTrim = iconHeight / 12;

            // Example: a 120x120 icon gives trims of 10, so the 100x100 region starting at (10,
            // 10) is kept.
            Bitmap cropBitmap = Bitmap.createBitmap(source, widthTrim, heightTrim, iconWidth - 2 * widthTrim, iconHeight - 2 * heightTrim);

            // A missing or recycled crop cannot be scaled, so the source is returned instead.
            if (cropBitmap == null || cropBitmap.isRecycled()) {
                return source;
            }

            final Bitmap newBitmap = TransformationUtil.scale(pool,
                    cropBitmap,
                    width,
                    height,
                    true);

            cropBitmap.isRecycled();
            return newBitmap;
        } catch (Exception e) {
            // Errors from cropping or scaling, such as a region out of range, end in the source
            // being returned rather than the load failing.
            Timber.w(e);
        }
        return source;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return o != null && o instanceof IconScaleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
