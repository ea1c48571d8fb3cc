// Stand-in for the Flyme renderer DrawBlurBitmapFunctor: draws a bitmap blurred (down-scaled then stretched, per pass) with rounded corners and a tint.
package com.meizu.common.renderer.functor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class DrawBlurBitmapFunctor extends AbstractBlurFunctor {

    private Bitmap bitmap;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawBlurBitmapFunctor(boolean filterMode) {
        super(filterMode);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        blurred = null;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        blurred = null;
    }

    @Override
    public void trimResources(int level, boolean force) {
        super.trimResources(level, force);
        blurred = null;
    }

    private Bitmap blurred() {
        if (blurred == null && bitmap != null && !bitmap.isRecycled()) {
            Bitmap b = bitmap;
            float factor = Math.max(0.02f, scale * (1f - 0.9f * level));
            for (int i = 0; i < passCount; i++) {
                int w = Math.max(1, (int) (b.getWidth() * factor));
                int h = Math.max(1, (int) (b.getHeight() * factor));
                b = Bitmap.createScaledBitmap(b, w, h, true);
            }
            blurred = b;
        }
        return blurred;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds) {
        Bitmap b = blurred();
        RectF rect = new RectF(bounds);
        if (b != null && !bounds.isEmpty()) {
            BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
            paint.setShader(null);
        }
        drawTint(canvas, rect);
    }
}
