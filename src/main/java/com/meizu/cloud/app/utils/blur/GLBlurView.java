/*
 * A view that shows a GLBlurBitmapDrawable as its background. config() hands out one chainable
 * wrapper that forwards settings to that drawable, or the corner flag to the view, and prepare()
 * invalidates so the view redraws. When the flag is set, onDraw paints a filled white corner shape
 * in the top-right over the blur. Detaching from the window recycles the drawable.
 */
package com.meizu.cloud.app.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.common.renderer.drawable.GLBlurBitmapDrawable;
import com.meizu.open.pay.R;
import com.meizu.util.WindowUtil;

public class GLBlurView extends View implements IGLBlurView {

    @NonNull
    private Paint paint;
    private GLBlurWrapper wrapper;
    @NonNull
    private GLBlurBitmapDrawable blur = new GLBlurBitmapDrawable(null, false);

    /**
     * Corner size in pixels, converted from 14dp; it sets the shape's extent, r wide and 2r tall.
     */
    private int radius;
    private Path path;
    private boolean irregular;

    public GLBlurView(Context context) {
        this(context, null);
    }

    public GLBlurView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(blur);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        radius = WindowUtil.dip2px(context, 14.0F);
    }

    // Sets whether onDraw paints the corner shape over the blurred background.
    public void irregular(boolean irregular) {
        this.irregular = irregular;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(irregular) {
            // Built once from the width at the first irregular draw and reused after that, so
            // later size changes do not reshape it.
            if (path == null) {
                path = new Path();
                // With width 300 and r = 42 the outline runs (300,84), (300,0), (258,0), (258,42),
                // then a quarter arc of the oval 216..300 by 42..126 from its top (258,42) to its
                // right (300,84).
                path.moveTo(getWidth(), radius * 2);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() - radius, 0);
                path.lineTo(getWidth() - radius, radius);
                path.addArc(new RectF(getWidth() - radius * 2, radius, getWidth(), radius * 3), 270, 90);
                path.close();
            }
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawable stays set as the background and in the wrapper after this.
        blur.recycle();
    }

    @NonNull
    @Override
    public GLBlurWrapper config() {
        // Created on first call and then kept, so every later config() returns the same wrapper.
        if (wrapper == null) {
            wrapper = new GLBlurWrapper(blur, this);
        }
        return wrapper;
    }

    public static class GLBlurWrapper implements IGLBlurWrapper {
        @NonNull
        private GLBlurBitmapDrawable blur;
        @NonNull
        private GLBlurView view;
        private Bitmap bitmap;

        public GLBlurWrapper(@NonNull GLBlurBitmapDrawable blur, @NonNull GLBlurView view) {
            this.blur = blur;
            this.view = view;
        }

        /**
         * Each setter changes the shared drawable and returns this for chaining; call prepare()
         * last to invalidate.
         */
        public GLBlurWrapper blurLevel(float blurLevel) {
            blur.setBlurLevel(blurLevel);
            return this;
        }

        public GLBlurWrapper radius(float radius) {
            blur.setRoundRadius(radius);
            return this;
        }

        public GLBlurWrapper passCount(int passCount) {
            blur.setPassCount(passCount);
            return this;
        }

        public GLBlurWrapper scale(float blurScale) {
            blur.setScale(blurScale);
            return this;
        }
        public GLBlurWrapper antiAlias(float antiAliasFactor) {
            blur.setAntiAlias(antiAliasFactor);
            return this;
        }
        public GLBlurWrapper intensity(float intensity) {
            blur.setIntensity(intensity);
            return this;
        }

        public GLBlurWrapper colorFilter(int colorFilter) {
            blur.setColorFilter(colorFilter);
            return this;
        }

        public GLBlurWrapper colorFilter(ColorFilter colorFilter) {
            blur.setColorFilter(colorFilter);
            return this;
        }

        public GLBlurWrapper alpha(int alpha) {
            blur.setAlpha(alpha);
            return this;
        }

        public GLBlurWrapper bitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            blur.setBitmap(bitmap);
            return this;
        }

        public GLBlurWrapper irregular(boolean irregular) {
            view.irregular(irregular);
            return this;
        }

        @Override
        public void prepare() {
            // Schedules onDraw, which also paints or omits the corner shape after irregular().
            view.invalidate();
        }
    }
}
