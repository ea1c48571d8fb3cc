/*
 * Cuts the largest centered square out of a bitmap and returns it masked to an anti-aliased
 * circle, ignoring the requested output size. The output bitmap comes from Glide's bitmap pool
 * when one of the right size is free. The image is drawn through a shader that is shifted to the
 * center of the source. All instances compare equal and share one hash and one disk cache key,
 * since there is no parameter.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.CropCircleTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();

        final int minSize = Math.min(width, height);

        // Example: a 300x200 source gives minSize 200, horizontalOffset 50 and verticalOffset 0.
        // Source columns 50 to 249 fill the circle.
        final int horizontalOffset = (width - minSize) / 2;
        final int verticalOffset = (height - minSize) / 2;

        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent. A
        // new bitmap is allocated only when the pool has none of this size and config.
        Bitmap result = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        BitmapShader shader =
                new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (horizontalOffset != 0 || verticalOffset != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            // Shifting the shader left and up by the offsets maps source pixel (50, 0) to canvas
            // (0, 0) in the example above. The circle therefore shows the middle of the image.
            matrix.setTranslate(-horizontalOffset, -verticalOffset);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The circle fills the square exactly, with its center at (r, r) and a radius of half the
        // side.
        final float r = minSize / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return o != null && o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
