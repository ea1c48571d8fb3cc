/*
 * Renders a Drawable or a View into an RGB_565 bitmap. It shrinks the image so its area stays near
 * MAX_IMAGE_SIZE pixels, and it takes a bitmap from Glide's pool when one is available before
 * allocating a new one.
 */
package com.meizu.flyme.gamecenter.util.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.thirdparty.glide.GlideApp;

public class TransitionUtils {
    /**
     * Pixel-count budget that the downscale ratio is derived from.
     */
    private static int MAX_IMAGE_SIZE = 1024 * 1024;

    public static Bitmap createDrawableBitmap(Drawable source) {
        int width = source.getIntrinsicWidth();
        int height = source.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Each side is multiplied by this ratio: 2048x1024 gives 1048576/2097152 = 0.5, so the
        // bitmap becomes 1024x512.
        float ratio = Math.min(1, (float) MAX_IMAGE_SIZE / (width * height));
        // When no downscaling is needed, a BitmapDrawable's own bitmap is returned as is rather
        // than drawn into a new one.
        if (source instanceof BitmapDrawable && ratio == 1) {
            return ((BitmapDrawable) source).getBitmap();
        }
        width = (int) (width * ratio);
        height = (int) (height * ratio);
        Bitmap bitmap = null;
        BitmapPool bitmapPool = GlideApp.get(BaseApplication.getContext()).getBitmapPool();
        if (bitmapPool != null) {
            bitmap = bitmapPool.get(width, height, Bitmap.Config.RGB_565);
        }
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are saved and restored around the draw, so its placement elsewhere
        // is left unchanged.
        Rect oldBounds = source.getBounds();
        int left = oldBounds.left;
        int top = oldBounds.top;
        int right = oldBounds.right;
        int bottom = oldBounds.bottom;
        source.setBounds(0, 0, width, height);
        source.draw(canvas);
        source.setBounds(left, top, right, bottom);
        return bitmap;
    }

    public static Bitmap createViewBitmap(View v, Matrix matrix, RectF bounds) {
        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }
        float ratio = Math.min(1, (float) MAX_IMAGE_SIZE / (bitmapWidth * bitmapHeight));
        bitmapWidth = (int) (ratio * bitmapWidth);
        bitmapHeight = (int) (ratio * bitmapHeight);

        // This mutates the caller's matrix: it first shifts the bounds' top-left to the origin,
        // then scales. With bounds (100,50)-(1124,2098) and ratio 0.5, the corner (1124,2098)
        // lands at (512,1024), the bitmap's far corner.
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(ratio, ratio);

        Bitmap bitmap = null;
        BitmapPool bitmapPool = GlideApp.get(BaseApplication.getContext()).getBitmapPool();
        if (bitmapPool != null) {
            bitmap = bitmapPool.get(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        }
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.concat(matrix);
        v.draw(canvas);
        return bitmap;
    }

}
