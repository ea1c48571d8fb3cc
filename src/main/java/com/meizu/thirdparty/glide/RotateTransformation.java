/*
 * Rotates a bitmap by a fixed angle in degrees and ignores the requested size. The angle feeds
 * equality, the hash and the disk cache key, so each angle is cached separately.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.meizu.thirdparty.glide.RotateTransformation";
    private float rotateRotationAngle = 0f;

    public RotateTransformation(float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // The output is sized to the rotated bounds, so a 100x50 source at 90 degrees becomes
        // 50x100. Filtering smooths the result for angles that are not right angles.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + rotateRotationAngle).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return (ID + "_" + rotateRotationAngle).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof RotateTransformation) {
            RotateTransformation other = (RotateTransformation) o;
            // Floats are compared exactly, so 90 and 450 count as different transformations even
            // though they give the same image.
            return rotateRotationAngle == other.rotateRotationAngle;
        }
        return false;
    }
}
