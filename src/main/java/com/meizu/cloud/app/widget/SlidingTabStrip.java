/*
 * Draws a sliding indicator bar under a row of tab title views and restyles those titles as a
 * pager scrolls. Callers pass in the title list with setTitleData, then report each scroll through
 * onViewPagerPageChanged. That method stores the page position and offset, seeks an animator that
 * stretches the bar, recolors the titles and invalidates. onDraw reads that shared state to move
 * the bar's edges and color between the current child and the next one, then draws a bottom border
 * line. Indicator colors come from a custom colorizer when one is set, otherwise from a built-in
 * one that cycles through a color array.
 */
package com.meizu.cloud.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.R;
import com.meizu.util.WindowUtil;

import java.util.List;

public class SlidingTabStrip extends LinearLayout {
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int ANIMATION_DURATION = 288;
    /**
     * -1 marks the color as unset, and onViewPagerPageChanged then falls back to a resource color
     * instead.
     */
    private int mDefaultColor = -1;
    private int mSelectColor = -1;

    /**
     * Symmetric ease-in-out curve that maps 0.5 to about 0.5, so a seek to half the duration lands
     * near the animator's middle keyframe.
     */
    private static final Interpolator INDICATOR_INTERPOLATOR = PathInterpolatorCompat.create(0.5f, 0f, 0.5f, 1f);

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;

    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    private final SimpleTabColorizer mDefaultTabColorizer;
    /**
     * When non-null, onDraw uses this in place of mDefaultTabColorizer.
     */
    private SlidingTabLayout.TabColorizer mCustomTabColorizer;
    private int mSelectedPosition;//选中标签的索引
    private float mSelectionOffset;//滑动的偏移量，值的大小为float 1.0->0.0

    private float density;//屏幕密度因子

    /**
     * Horizontal gap between a tab's edge and its centered text, measured once from the first
     * child and applied to every tab; 0 means not yet measured.
     */
    private int compoundLength = 0;
    final private int mDefaultBottomBorderColor;

    /**
     * Extra pixels added to the indicator's right edge, moved between 0 and 30 by the animator.
     */
    private int dynamicValue;
    //标题 TextView 列表
    private List<TextView> mTitleData;
    //制作动画所需的变量
    private ValueAnimator valueAnimatorLength;

    public void setDefaultColor(int mDefaultColor) {
        this.mDefaultColor = mDefaultColor;
    }


    public void setSelectColor(int mSelectColor) {
        this.mSelectColor = mSelectColor;
    }


    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabStrip(Context context,
                           AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        // Keeps the theme's primary RGB but replaces its alpha with
        // DEFAULT_BOTTOM_BORDER_COLOR_ALPHA for the bottom border paint.
        mDefaultBottomBorderColor = setColorAlpha(outValue.data, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        mDefaultTabColorizer = new SimpleTabColorizer();
        mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mDefaultBottomBorderColor);
        mSelectedIndicatorThickness = WindowUtil.dip2px(context,1f);
        mSelectedIndicatorPaint = new Paint();
        //init Animation
        initValueAnimator();
    }

    private void initValueAnimator() {
        // The keyframes 0, 1, 2 make the value rise and then fall, which the listener turns into a
        // 0 to 30 to 0 stretch.
        valueAnimatorLength = ValueAnimator
                .ofFloat(0, 1f, 2f);
        valueAnimatorLength.setDuration(ANIMATION_DURATION);
        valueAnimatorLength.setInterpolator(INDICATOR_INTERPOLATOR);
        valueAnimatorLength.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            /**
             * <p>Notifies the occurrence of another frame of the animation.</p>
             *
             * @param animation The running animation.
             */
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // An exact 0 resets dynamicValue so no stretch remains.
                if (value == 0) {
                    dynamicValue = 0;
                    return;
                }
                // On the rising half, value 0.5 gives 15. The falling half mirrors it, so 1.5
                // gives (2 - 1.5) * 30 = 15, and 1 gives the peak of 30.
                if (value <= 1f) {
                    dynamicValue = (int) (value * 30);
                } else {
                    dynamicValue = (int) ((2f - value) * 30);
                }
            }
        });
    }


    /**
     * Passing null restores the built-in colorizer, because onDraw picks mCustomTabColorizer only
     * when it is non-null.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }


    /**
     * Drops any custom colorizer so these colors take effect. At least one color is needed,
     * because getIndicatorColor takes a modulo by the array length.
     */
    void setSelectedIndicatorColors(int... colors) {
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }


    /**
     * setTitleData must already have supplied a list with an entry at position, or the loop or get
     * throws.
     */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        // Seeks the animator rather than starting it, so the play time tracks the swipe. Offset
        // 0.5 gives 144 ms, near the middle keyframe, so dynamicValue peaks near 30; offset 0
        // gives value 0 and no stretch.
        valueAnimatorLength.setCurrentPlayTime((long) (ANIMATION_DURATION * (positionOffset)));
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        // Every title is first reset to the unselected style, so the previously selected title
        // loses its highlight.
        for (TextView aTitleData : mTitleData) {
            aTitleData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            aTitleData.setTypeface(Typeface.create("sans-serif-medium",
                    Typeface.NORMAL));
            // A set default color is applied to unselected titles.
            if (mDefaultColor != -1){
                aTitleData.setTextColor(mDefaultColor);
            } else {
                aTitleData.setTextColor(getContext().getResources().getColor(com.ruiwei.rv.gamecenter.R.color.transparent60));
            }
        }
        // Only the title at position gets the selected color, so the highlight moves when the
        // reported position changes, not partway through a swipe.
        if(mSelectColor!=-1){
            mTitleData.get(position).setTextColor(mSelectColor);
        }else {
            mTitleData.get(position).setTextColor(getContext().getResources().getColor(com.ruiwei.rv.gamecenter.R.color.theme_color));
        }
        invalidate();
    }

    /**
     * Takes half of the first child's width minus its first text line width; a 200 px tab holding
     * 120 px of text gives 40. If the child has no text layout yet, nothing changes and a later
     * draw tries again.
     */
    private void calculateCompound() {
        TextView textView = (TextView) getChildAt(0);
        if (textView != null && textView.getLayout() != null) {
            compoundLength = (int) ((textView.getRight() - textView.getLeft()
                    - textView.getLayout().getLineWidth(0)) / 2.0f);
        }
    }

    void setTitleData(List<TextView> titles) {
        mTitleData = titles;
    }
    public List<TextView> getTitleData(){
        return mTitleData;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null ?
                mCustomTabColorizer : mDefaultTabColorizer;

        if (childCount > 0) {
            // mSelectedPosition must be below childCount, since a missing child would be null
            // here.
            View selectedTitle = getChildAt(mSelectedPosition);
            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(mSelectedPosition);
            // Measured lazily because child widths and text layouts exist only after layout. A
            // result of 0 is measured again on later draws.
            if (compoundLength == 0) {
                calculateCompound();
            }

            // While swiping toward the next tab, both edges move linearly. Offset 0.25 with left
            // edges 0 and 200 gives 0.25 * 200 + 0.75 * 0 = 50.
            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset, so offset 0 keeps the current color and
                    // offset 1 reaches the next tab's color.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }

                View nextTitle = getChildAt(mSelectedPosition + 1);
                selectedLeft = (int) (mSelectionOffset * nextTitle.getLeft() +
                        (1.0f - mSelectionOffset) * selectedLeft);
                selectedRight = (int) (mSelectionOffset * nextTitle.getRight() +
                        (1.0f - mSelectionOffset) * selectedRight);
            }
            mSelectedIndicatorPaint.setColor(color);
            // The bar covers the text width plus 6 dp on each side, inset by compoundLength from
            // the tab edges. dynamicValue stretches only its right edge.
            canvas.drawRect(selectedLeft + compoundLength - 6 * density, height - mSelectedIndicatorThickness,
                    selectedRight - compoundLength  + 6 * density + dynamicValue, height, mSelectedIndicatorPaint);
        }
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
    }


    private static int setColorAlpha(int rgb, byte alpha) {
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * Mixes each channel linearly, with ratio weighting color1. Alpha is not blended, so the
     * result is always opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat in a cycle; with three colors, position 4 uses index 1.
            return mIndicatorColors[position % mIndicatorColors.length];
        }


        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }
    }
}
