// Stand-in for the Flyme renderer DrawRCBitmapFunctor: draws a bitmap with rounded corners.
package com.meizu.common.renderer.functor;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class DrawRCBitmapFunctor extends DrawBitmapFunctor {

    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds) {
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(bounds), Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        paint.setShader(null);
    }
}
