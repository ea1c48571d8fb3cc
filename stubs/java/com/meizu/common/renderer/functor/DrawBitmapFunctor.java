// Stand-in for the Flyme renderer DrawBitmapFunctor: draws a bitmap stretched over the bounds.
package com.meizu.common.renderer.functor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawBitmapFunctor extends DrawGLFunctor {

    protected Bitmap bitmap;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
