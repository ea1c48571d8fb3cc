// Stand-in for the Flyme RippleDrawableComp: a ripple that grows from the hotspot over a background colour when its view is pressed.
package flyme.support.v7.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class RippleDrawableComp extends Drawable {

    private final View view;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private int inDuration = 300;
    private float startRadius;
    private float maxRadius;
    private float radius;
    private float hotspotX;
    private float hotspotY;
    private boolean rippleFade = true;
    private boolean pressed;

    public RippleDrawableComp(View view) {
        this.view = view;
        ripplePaint.setColor(0x33000000);
        bgPaint.setColor(0);
    }

    public void setInDuration(int duration) {
        inDuration = duration;
    }

    public void setColor(int color) {
        ripplePaint.setColor(color);
    }

    public void setColorBg(int color) {
        bgPaint.setColor(color);
    }

    public void setStartRadius(int radius) {
        startRadius = radius;
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
    }

    public void setIsRippleFade(boolean fade) {
        rippleFade = fade;
    }

    @Override
    public void setHotspot(float x, float y) {
        hotspotX = x;
        hotspotY = y;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
            }
        }
        if (nowPressed && !pressed) {
            startRipple();
        } else if (!nowPressed && pressed && rippleFade) {
            radius = 0;
            invalidateSelf();
        }
        pressed = nowPressed;
        return true;
    }

    private void startRipple() {
        float end = maxRadius > 0 ? maxRadius : Math.max(getBounds().width(), getBounds().height());
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, end);
        animator.setDuration(inDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidateSelf();
                view.invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), bgPaint);
        if (radius > 0) {
            canvas.drawCircle(hotspotX, hotspotY, radius, ripplePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        ripplePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ripplePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
