package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class TransformationUtil {


    /**
     * Uses the larger of the two ratios so the target is fully covered; overflow past the right or
     * bottom edge is cut off because no translation is applied. Source 200x100 into 100x100 gives
     * scale 1 and keeps the left half.
     */
    public static Bitmap scale(BitmapPool bitmapPool, Bitmap source, int targetWidth, int targetHeight, boolean recycle) {
        Matrix matrix = new Matrix();
        float scale;
        // Cross-multiplying compares the aspect ratios without division.
        if (source.getWidth() * targetHeight > source.getHeight() * targetWidth) {   //按照高等比例缩放
            scale = (float) targetHeight / source.getHeight();
        } else {    //按照宽等比例缩放
            scale = (float) targetWidth / source.getWidth();
        }
        matrix.setScale(scale, scale);
        Bitmap targetBitmap = null;
        if (bitmapPool != null) {
            targetBitmap = bitmapPool.get(targetWidth, targetHeight, getBitmapConfig(source));
        }
        if (targetBitmap == null) {
            targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, getBitmapConfig(source));
        }
        // If no bitmap could be obtained the source itself is returned.
        if (targetBitmap == null) {
            return source;
        }
        // A pooled bitmap carries its own alpha flag, so it is set from the source.
        targetBitmap.setHasAlpha(source.hasAlpha());
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
        if (recycle) {
            source.recycle();
        }
        return targetBitmap;
    }

    public static Bitmap scale(Bitmap source, int targetWidth, int targetHeight, boolean recycle) {
        return scale(null, source, targetWidth, targetHeight, recycle);
    }

    /**
     * Same cover scaling as scale, but centered: 200x100 into 100x100 gives dx -50, so the middle
     * half is kept. This always allocates a new bitmap and uses no pool.
     */
    public static Bitmap centerCrop(Bitmap source, int targetWidth, int targetHeight, boolean recycle) {
        Matrix matrix = new Matrix();
        float scale = 1, dy = 0, dx = 0;
        if (source.getWidth() * targetHeight > source.getHeight() * targetWidth) {   //按照高等比例缩放
            scale = (float) targetHeight / source.getHeight();
            dx = (targetWidth - source.getWidth() * scale) * 0.5f;
        } else {    //按照宽等比例缩放
            scale = (float) targetWidth / source.getWidth();
            dy = (targetHeight - source.getHeight() * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, getBitmapConfig(source));
        if (targetBitmap == null) {
            return source;
        }
        targetBitmap.setHasAlpha(source.hasAlpha());
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        canvas.drawBitmap(source, matrix, paint);
        canvas.restore();
        if (recycle) {
            source.recycle();
        }
        return targetBitmap;
    }

    /**
     * getConfig() can return null; ARGB_8888 is used then.
     */
    public static Bitmap.Config getBitmapConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

}
