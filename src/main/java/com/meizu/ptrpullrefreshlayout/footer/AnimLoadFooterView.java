/*
 * Draws a centered text label with two small dots to its right, and animates the dots as a looping
 * loading indicator. The label comes from the styled attribute AnimDownLoadView_mcDownLoadText. An
 * AnimatorSet runs two 1243 ms infinite animators together: one slides both dots right by up to 20
 * pixels and triggers redraws, the other sets each dot's paint alpha from a staggered time
 * schedule. The dot offsets and paints are shared between the animator callbacks and onDraw.
 * Visibility changes start the set when shown and cancel and drop it otherwise, and every start
 * builds a fresh set.
 */
package com.meizu.ptrpullrefreshlayout.footer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.meizu.ptrpullrefreshlayout.R;

public class AnimLoadFooterView extends TextView {
    private CharSequence mLoadText;
    private Paint mTextPaint;
    private Paint mDot1Paint;
    private Paint mDot2Paint;
    /**
     * Null after a cancel; startLoadingAnimation rebuilds it before starting, so callers never
     * reuse a cancelled set.
     */
    private AnimatorSet mDotAnimationSet = null;
    /**
     * Horizontal pixel offset added to a dot's resting x position; the translate animator writes
     * the same value into both offsets.
     */
    private float mDot1transX;
    private float mDot2transX;

    public AnimLoadFooterView(Context context) {
        this(context, null);
    }

    public AnimLoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimLoadFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init();
        setupAnimations(); // 初始化动画
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // When the attribute is absent, mLoadText stays null and drawTextAbove later substitutes
        // an empty string.
        TypedArray typedArray = getTypedArray(context, attrs, R.styleable.AnimDownLoadView);
        if (typedArray == null) {
            return;
        }
        try {
            mLoadText = typedArray.getString(R.styleable.AnimDownLoadView_mcDownLoadText);
        } finally {
            // Recycling in finally releases the TypedArray even if reading the string throws.
            typedArray.recycle();
        }
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // 文字画笔初始化
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        Typeface normal = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        mTextPaint.setTypeface(normal);
        mTextPaint.setColor(getResources().getColor(R.color.ptr_down_load_text_color));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.ptr_down_load_text_size));
        // 点1画笔初始化
        mDot1Paint = new Paint();
        mDot1Paint.setAntiAlias(true);
        mDot1Paint.setColor(getResources().getColor(R.color.ptr_down_load_dot));
        mDot1Paint.setTextSize(getResources().getDimension(R.dimen.ptr_down_laod_dot_size));
        // 点2画笔初始化
        mDot2Paint = new Paint();
        mDot2Paint.setAntiAlias(true);
        mDot2Paint.setColor(getResources().getColor(R.color.ptr_down_load_dot));
        mDot2Paint.setTextSize(getResources().getDimension(R.dimen.ptr_down_laod_dot_size));

    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawing(canvas);
    }

    /**
     * 绘制文案和点
     * <p>
     * 文案居中显示，点绘制在文案右侧
     */
    private void drawing(Canvas canvas) {
        drawTextAbove(canvas);
    }


    /**
     * 绘制正常状态的文案和点
     *
     * @param canvas 画布
     */
    private void drawTextAbove(Canvas canvas) {
        // The ascent is negative, so the baseline moves below the middle. For example, with height
        // 100, ascent -30 and descent 8, the baseline is 50 - (4 - 15) = 61, which centers the
        // glyph box vertically; the height is halved with integer division.
        float textY = (canvas.getHeight() / 2 - (mTextPaint.descent() / 2f + mTextPaint.ascent() / 2f)); // 文字基线的y坐标
        if (mLoadText == null) {
            mLoadText = "";
        }
        float textWidth = mTextPaint.measureText(mLoadText.toString()); // 文字的长度
        // 绘制正常状态的文字
        mTextPaint.setShader(null);
        // The x position (width - textWidth) / 2 centers the text horizontally.
        canvas.drawText(mLoadText.toString(), (getMeasuredWidth() - textWidth) / 2, textY, mTextPaint);
        // 绘制正常状态的点
        canvas.drawCircle((getMeasuredWidth() + textWidth) / 2 + mDot1transX,
                textY, getResources().getDimension(R.dimen.ptr_down_dot_radiu), mDot1Paint);
        // Both dots start at the right edge of the text and receive the same offset, so the second
        // stays exactly one gap to the right of the first while they slide.
        canvas.drawCircle((getMeasuredWidth() + textWidth) / 2 + getResources().getDimension(R.dimen.ptr_down_dot_gap) + mDot2transX,
                textY, getResources().getDimension(R.dimen.ptr_down_dot_radiu), mDot2Paint);
    }

    /**
     * 动画设置
     * <p>
     * 同时动画1 （translate_value : [0,20]）
     * 动画2 （按时间计算两个点的alpha）
     */
    private void setupAnimations() {
        // 差值器
        Interpolator floatPathInterpolatorCompat = PathInterpolatorCompat.create(0.11f, 0.0f, 0.12f, 1.000f);
        // 动画1
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(0, 20);
        // A cubic Bézier easing with these control points shapes the 0 to 20 pixel slide.
        translateAnimator.setInterpolator(floatPathInterpolatorCompat);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPosition = (float) animation.getAnimatedValue();
                mDot1transX = currentPosition;
                mDot2transX = currentPosition;
                // Only this animator requests redraws, so the alpha changes made by the paired
                // animator become visible on these frames.
                invalidate();
            }
        });
        translateAnimator.setDuration(1243);
        translateAnimator.setRepeatMode(ValueAnimator.RESTART);
        translateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // 动画2
        //mDot1Paint,mDot2Paint--->0
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 1243).setDuration(1243);
        // The value runs from 0 to 1243 over 1243 ms under the animator's default interpolator and
        // is used as the time position in the alpha schedules.
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int currentTime = (int) alphaAnimator.getAnimatedValue();
                int dot1Alpha = calculateDot1AlphaByTime(currentTime);
                int dot2Alpha = calculateDot2AlphaByTime(currentTime);
                Log.i("AnimLoad", "当前时间为" + currentTime + " dot1透明度" + dot1Alpha + " dot2透明度" + dot2Alpha);
                mDot1Paint.setAlpha(dot1Alpha);
                mDot2Paint.setAlpha(dot2Alpha);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Both dots begin transparent and are reset to transparent when the set ends.
                mDot1Paint.setAlpha(0);
                mDot2Paint.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                mDot1Paint.setAlpha(0);
                mDot2Paint.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        // Both animators repeat forever with equal durations, so the slide and the fade stay
        // aligned on every cycle.
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mDotAnimationSet = new AnimatorSet();
        // with() starts both animators together when the set starts.
        mDotAnimationSet.play(translateAnimator).with(alphaAnimator);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        startLoadingAnimation();
    }

    /**
     * 停止动画
     */
    public void stopAnimator() {
        // Dropping the reference makes the next startAnim build a new set.
        if (mDotAnimationSet != null) {
            mDotAnimationSet.cancel();
            mDotAnimationSet = null;
        }
    }

    /**
     * 内部启动动画方法，保证动画状态一致性
     */
    private void startLoadingAnimation() {
        // 动画正在运行则不重复启动
        if (mDotAnimationSet != null && mDotAnimationSet.isRunning()) {
            // A running set is left untouched, so repeated visibility callbacks do not restart the
            // cycle midway.
            return;
        }
        // The set is rebuilt here because stopAnimator and the visibility handlers null it.
        setupAnimations();
        mDotAnimationSet.start();
    }




    /**
     * 当视图可见性改变时调用
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible state of this view or an ancestor cancels the set; restarting also
        // requires isShown, so the view and all its ancestors must be visible and attached.
        if (visibility != View.VISIBLE) {
            if (mDotAnimationSet != null) {
                mDotAnimationSet.cancel();
                mDotAnimationSet = null;
            }
        } else {
            if (isShown()) {
                startLoadingAnimation();
            }
        }
    }

    /**
     * 当窗口可见性改变时调用
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Applies the same stop and start rule as onVisibilityChanged when the whole window is
        // hidden or shown.
        if (visibility != VISIBLE) {
            if (mDotAnimationSet != null) {
                mDotAnimationSet.cancel();
                mDotAnimationSet = null;
            }
        } else {
            if (isShown()) {
                startLoadingAnimation();
            }
        }
    }

    /**
     * 设置可见性
     *
     * @param visibility 可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Unlike the visibility callbacks, this path starts the set without checking isShown.
        if (visibility == VISIBLE) {
            startLoadingAnimation();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (mDotAnimationSet != null) {
                mDotAnimationSet.cancel();
                mDotAnimationSet = null;
            }
        }
    }

    /**
     * Dot 1 is hidden until 160, fades in until 243, stays opaque until 1160, then fades out by
     * 1243. For example, a time of 200 gives (200 - 160) * 255 / 83 ≈ 122.
     */
    private int calculateDot1AlphaByTime(int currentTime) {
        if (currentTime >= 0 && currentTime <= 160) {
            return 0;
        }
        if (160 < currentTime && currentTime <= 243) {
            int alpha = (int) ((currentTime - 160) * (255 / ((243 - 160) * 1.0)));
            return alpha;
        }
        if ((243 < currentTime && currentTime <= 1160)) {
            return 255;
        }
        if (1160 < currentTime && currentTime <= 1243) {
            // The negative offset divided by the negative span gives a falling ramp: 1200 gives
            // (-43) * (255 / -83) ≈ 132, and 1243 gives 0.
            int alpha = (int) ((currentTime - 1243) * (255 / ((1160 - 1243) * 1.0)));
            return alpha;
        }
        // Times outside 0 to 1243 fall through to full opacity.
        return 255;
    }

    /**
     * Dot 2 runs the same fade pattern 160 earlier than dot 1: it fades in from 0 to 83, stays
     * opaque until 1000, fades out by 1083, then stays hidden until 1243. For example, 41 gives 41
     * * 255 / 83 ≈ 125.
     */
    private int calculateDot2AlphaByTime(int currentTime) {
        if (currentTime >= 0 && currentTime <= 83) {
            int alpha = (int) (currentTime * (255 / (83 * 1.0)));
            return alpha;
        }
        if (83 < currentTime && currentTime <= 1000) {
            return 255;

        }
        if ((1000 < currentTime && currentTime <= 1083)) {
            // For example, 1040 gives (1040 - 1083) * (255 / -83) ≈ 132, falling to 0 at 1083.
            int alpha = (int) ((currentTime - 1083) * (255 / ((1000 - 1083) * 1.0)));
            return alpha;
        }
        if (1083 < currentTime && currentTime <= 1243) {
            return 0;
        }
        return 255;
    }

}
