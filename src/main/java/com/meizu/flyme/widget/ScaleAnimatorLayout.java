/*
 * Gives press feedback by scaling its only child, and an optional background view, down on
 * touch-down and back up on touch-up or cancel. The down animation goes from mScaleBaseline to
 * mContentScaleTarget (1.0 to 0.96) over 128 ms, and the up animation runs the reverse over 352
 * ms. All animators share one interpolator and are created on the first touch, then reused. Touch
 * events still reach the normal dispatch after the animation starts, so the child keeps handling
 * clicks.
 */
package com.meizu.flyme.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

public class ScaleAnimatorLayout extends FrameLayout {

    private String PROPERTY_SCALE_X = "scaleX";
    private String PROPERTY_SCALE_Y = "scaleY";
    private String PROPERTY_ALPHA = "alpha";

    private View mBackgroundView;
    private View mContentView;
    private ObjectAnimator mContentDownAnimator;
    private ObjectAnimator mBackgroundDownAnimator;
    private ObjectAnimator mContentUpAnimator;
    private ObjectAnimator mBackgroundUpAnimator;
    private TimeInterpolator mInterpolator;

    /**
     * Durations in milliseconds. A press shrinks quickly and a release grows back more slowly.
     */
    private final long ANIM_DOWN_DURATION = 128;
    private final long ANIM_UP_DURATION = 352;

    private float mScaleBaseline = 1f;
    /**
     * Pressed scale for both axes. A 200 px wide child shrinks to 192 px, centred on the view's
     * pivot.
     */
    private float mContentScaleTarget = 0.96f;

    private float mBgScaleY = 0.93f;

    private float mAlphaBaseline = 0.7f;
    private float mAlphaTarget = 0.85f;

    public ScaleAnimatorLayout(Context context) {
        this(context, null);
    }

    public ScaleAnimatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimatorLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // PathInterpolator exists only from API 21. Older devices fall back to a built-in
        // ease-in-out curve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mInterpolator = new PathInterpolator(0.33f, 0.00f, 0.33f, 1.00f);
        } else {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }

    /**
     * The view is animated with the same values as the content. Once its animator exists, later
     * calls here do not change that animator's target, because setup only replaces its values.
     */
    public void setBackgroundView(View view) {
        mBackgroundView = view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails unless there is exactly one child. Zero children throws too, so
        // mContentView is never null after inflation.
        if (getChildCount() > 1 || getChildCount() == 0) {
            throw new IllegalArgumentException("only one child!!!");
        } else {
            mContentView = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        // A disabled layout returns false before any animation or dispatch, so neither it nor its
        // child sees the event.
        if (!isEnabled()) {
            return false;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;
        }

        // The animation runs alongside normal dispatch and does not consume the event.
        return super.dispatchTouchEvent(event);
    }

    private void handleActionUp(MotionEvent event) {
        // The up animation always starts from mContentScaleTarget, not from the view's current
        // scale.
        setupLayoutUpAnimator();
        mContentUpAnimator.start();
        if (mBackgroundView != null) {
            mBackgroundUpAnimator.start();
        }
    }

    private void handleActionDown(MotionEvent event) {
        setupLayoutDownAnimator();
        mContentDownAnimator.start();
        if (mBackgroundView != null) {
            mBackgroundDownAnimator.start();
        }
    }

    private void setupLayoutDownAnimator() {
        // The same holders feed both the content animator and the background animator, so both
        // scale identically.
        PropertyValuesHolder scaleXValues = PropertyValuesHolder
                        .ofFloat(PROPERTY_SCALE_X, mScaleBaseline, mContentScaleTarget);
        PropertyValuesHolder scaleYValues = PropertyValuesHolder
                        .ofFloat(PROPERTY_SCALE_Y, mScaleBaseline, mContentScaleTarget);

        // Built on the first press only. Later presses just swap in fresh values and keep the
        // target, interpolator and duration.
        if (mContentDownAnimator == null) {
            mContentDownAnimator = ObjectAnimator.ofPropertyValuesHolder(mContentView, scaleXValues,
                    scaleYValues);
            mContentDownAnimator.setInterpolator(mInterpolator);
            mContentDownAnimator.setDuration(ANIM_DOWN_DURATION);
        } else {
            mContentDownAnimator.setValues(scaleXValues, scaleYValues);
        }

        if (mBackgroundView != null) {
            // Created only when a background view exists at press time. This matches the null
            // check that guards starting it.
            if (mBackgroundDownAnimator == null) {
                mBackgroundDownAnimator = ObjectAnimator.ofPropertyValuesHolder(mBackgroundView,
                        scaleXValues, scaleYValues);
                mBackgroundDownAnimator.setInterpolator(mInterpolator);
                mBackgroundDownAnimator.setDuration(ANIM_DOWN_DURATION);
            } else {
                mBackgroundDownAnimator.setValues(scaleXValues, scaleYValues);
            }
        }
    }

    private void setupLayoutUpAnimator() {
        PropertyValuesHolder scaleXValues = PropertyValuesHolder
                        .ofFloat(PROPERTY_SCALE_X, mContentScaleTarget, mScaleBaseline);
        PropertyValuesHolder scaleYValues = PropertyValuesHolder
                        .ofFloat(PROPERTY_SCALE_Y, mContentScaleTarget, mScaleBaseline);

        // Built on the first release and reused after that, like the down animator but with the
        // longer duration.
        if (mContentUpAnimator == null) {
            mContentUpAnimator = ObjectAnimator.ofPropertyValuesHolder(mContentView, scaleXValues,
                    scaleYValues);
            mContentUpAnimator.setInterpolator(mInterpolator);
            mContentUpAnimator.setDuration(ANIM_UP_DURATION);
        } else {
            mContentUpAnimator.setValues(scaleXValues, scaleYValues);
        }

        if (mBackgroundView != null) {
            if (mBackgroundUpAnimator == null) {
                mBackgroundUpAnimator = ObjectAnimator.ofPropertyValuesHolder(mBackgroundView,
                        scaleXValues, scaleYValues);
                mBackgroundUpAnimator.setInterpolator(mInterpolator);
                mBackgroundUpAnimator.setDuration(ANIM_UP_DURATION);
            } else {
                mBackgroundUpAnimator.setValues(scaleXValues, scaleYValues);
            }
        }
    }
}
