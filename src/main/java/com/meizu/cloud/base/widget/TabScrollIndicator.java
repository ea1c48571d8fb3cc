/*
 * Draws a filled bar under a row of tabs that follows a ViewPager's position, and can scroll a
 * HorizontalScrollView that holds the tabs so it keeps pace. It registers itself as the pager's
 * page-change listener and forwards every event to one optional outer listener. Pager callbacks
 * store the current page and its fractional offset, then invalidate. onDraw either sizes the bar
 * from the matching tab child's bounds, when a tab layout is set, or splits its own width evenly
 * by page count. A drag shifts the scroll view step by step on each scroll event, while a settle
 * with no drag smooth-scrolls once by the gap between the reference tab and the selected one.
 */
package com.meizu.cloud.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import flyme.support.v4.view.ViewPager;

/**
 * Draws a line for each page. The size of the line is different, dependent on the current
 * scroll position of the pager.
 *
 */
public class TabScrollIndicator extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup mTabLayout;
    private HorizontalScrollView mScrollView;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the page at the bar's left while scrolling; the bar spans from this page toward the
     * next one by mPositionOffset.
     */
    private int mCurrentPage;
    /**
     * Fraction of the way from mCurrentPage to the next page, as reported by the pager.
     */
    private float mPositionOffset;
    /**
     * Last scroll state from the pager, which onPageSelected reads to tell settling apart from
     * idle.
     */
    private int mScrollState;
    /**
     * True from the start of a drag until the pager goes idle; it chooses step-by-step scrolling
     * over the one-shot scroll on selection.
     */
    private boolean mHasDragged;
    /**
     * Distance reached at the previous drag event, so each event scrolls only the difference; 0
     * means there is no baseline yet.
     */
    private int mLastDraggingOffset;
    /**
     * Page that was current when the pager last went idle, starting at 0; both the bar's width
     * blending and the scroll distances are measured against this tab.
     */
    private int mLastPage;

    public TabScrollIndicator(final Context context) {
        this(context, null);
    }

    public TabScrollIndicator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabScrollIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        // The adapter is taken as present, because setViewPager refuses a pager without one.
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // After the page count shrinks, pager and bar snap to the last page and this frame is
        // skipped; setCurrentItem invalidates, so the next pass draws.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        if (mTabLayout != null) {
            drawByAlignViews(canvas);
        } else {
            //兼容之前外面传空的情形
            drawByCount(canvas, count);
        }
    }

    private void drawByCount(Canvas canvas, int count) {
        int paddingLeft = getPaddingLeft();
        // Each page gets an equal share of the padded width and the bar slides by the offset. For
        // example, width 400, no padding and 4 pages give 100-wide slices, so page 1 at offset 0.5
        // draws from 150 to 250.
        final float itemWidth = (float) (getWidth() - paddingLeft - getPaddingRight()) / (count * 1.0f);
        final float left = paddingLeft + (mCurrentPage + mPositionOffset) * itemWidth;
        final float right = left + itemWidth;
        final float top = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    //适配左右Margin和Padding
    private void drawByAlignViews(Canvas canvas) {
        // The page can exceed the tab count when the pager has more pages than tabs; nothing is
        // drawn then.
        if (mTabLayout == null || mCurrentPage >= mTabLayout.getChildCount()) {
            return;
        }
        View view;
        view = mTabLayout.getChildAt(mCurrentPage);
        float itemWidth = view.getWidth(); //Tab的宽度
        final float paddingTop = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();
        // The bar starts at the current tab's left edge and slides by the offset times that tab's
        // width.
        float left = view.getLeft() + mPositionOffset * itemWidth;
        float right = left + itemWidth;
        //当前是否在最前方 判断左侧是否有View
        float offset = left - mTabLayout.getChildAt(mLastPage).getLeft();
        // Left of the reference tab, the width blends toward the reference tab's width, so at
        // offset 1 the bar is exactly as wide as that tab.
        if (offset < 0) {//当前第一个，可能有截断，多画的宽度需要和动画之前的相同
            right += (mTabLayout.getChildAt(mLastPage).getWidth() - itemWidth) * mPositionOffset;
        } else if (offset > 0) {//当前最后一个
            if ((mCurrentPage + 1) < mTabLayout.getChildCount()) {
                right += (mTabLayout.getChildAt(mCurrentPage + 1).getWidth() - itemWidth) * mPositionOffset;
            }
        }
        canvas.drawRect(left, paddingTop, right, bottom, mPaint);
    }

    @Override
    public void setViewPager(final ViewPager viewPager) {
        // Binding the same pager again does nothing; a different pager has its listener cleared
        // before the new one takes over.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            //Clear us from the old pager.
            mViewPager.setOnPageChangeListener(null);
        }
        // A pager without an adapter is rejected because onDraw reads its page count.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = viewPager;
        // The indicator takes the pager's listener slot, so other code that needs pager events
        // must register through this indicator's setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(final ViewPager view, final int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(final int item) {
        // Must follow setViewPager. The page is also stored here, so the bar is placed correctly
        // before the pager reports any scroll.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        mScrollState = state;
        // Going idle fixes the reference tab for the next gesture and ends drag mode.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastPage = mCurrentPage;
            mHasDragged = false;
            invalidate();
        }
        // A new drag clears the old baseline, so its first scroll event only records a distance
        // and does not scroll.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mLastDraggingOffset = 0;
            mHasDragged = true;
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixels) {

        // Moving to another page resets the baseline, because the distance is then measured
        // against a different tab and the difference would jump.
        if (position != mCurrentPage) {
            mLastDraggingOffset = 0;
        }
        mCurrentPage = position;
        mPositionOffset = offset;
        invalidate();

        //水平滚动适配 拖动
        if (mHasDragged) {
            scrollByDragging();
        }
        if (mListener != null) {
            mListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // While idle, the bar jumps straight to the selected page; in other states onPageScrolled
        // keeps moving it.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }

        // Settling with no prior drag means the change did not come from a swipe, so the tab strip
        // scrolls once, smoothly, instead of step by step.
        if (ViewPager.SCROLL_STATE_SETTLING == mScrollState && !mHasDragged) {
            //水平滚动适配 点击TabLayout
            scrollBySelected(position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    private void scrollByDragging() {
        if (mTabLayout == null || mScrollView == null) {
            return;
        }
        // The distance is the offset fraction of a tab's width: the current tab when left of the
        // reference tab, otherwise the next tab.
        int distance = 0;
        if (mCurrentPage < mLastPage) {
            if (mCurrentPage >= 0 && mCurrentPage < mTabLayout.getChildCount()) {
                distance = (int) (mTabLayout.getChildAt(mCurrentPage).getWidth() * mPositionOffset);
            }
        } else {
            if ((mCurrentPage + 1) < mTabLayout.getChildCount()) {
                distance = (int) (mTabLayout.getChildAt(mCurrentPage + 1).getWidth() * mPositionOffset);
            }
        }
        // The first event after a reset only sets the baseline; later events scroll by the change.
        // For example, baseline 30 and distance 50 scroll by 20.
        if (mLastDraggingOffset != 0) {
            final int offset = distance - mLastDraggingOffset;
            mScrollView.scrollBy(offset, 0);
        }
        mLastDraggingOffset = distance;
    }

    private void scrollBySelected(final int position) {
        if (mTabLayout == null || mScrollView == null) {
            return;
        }
        int distance = 0;
        // Moving left scrolls by the negative gap between the two tabs' left edges, and moving
        // right by the gap between their right edges. For example, right edges 300 and 500 give
        // 200. Selecting the reference tab itself gives 0.
        if (position < mLastPage) { //向左边滚动
            distance = -(mTabLayout.getChildAt(mLastPage).getLeft() - mTabLayout.getChildAt(position).getLeft());
        } else if (position > mLastPage) {//向右边滚动
            distance = mTabLayout.getChildAt(mLastPage).getRight();
            distance = mTabLayout.getChildAt(position).getRight() - distance;
        }
        mScrollView.smoothScrollBy(distance, 0);
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Only the current page is restored; offset, scroll state and reference tab start again
        // from their defaults.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.currentPage = mCurrentPage;
        return savedState;
    }

    /**
     * Set the color used to draw the lines beneath each tab.
     *
     * @param color the color to make the indicator lines
     */
    public void setSelectedColor(final int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * 将TabLayout设置到指示器中，方便计算子view的位置，
     * 如果设置了左右Margin和Padding，可以实现指示框对齐
     * 使用场景: 一般用在可水平滚动的TabLayout
     *
     * @param tabLayout
     */
    public void setTabLayout(ViewGroup tabLayout) {
        // Without a tab layout, onDraw falls back to equal slices and both scroll helpers return
        // early.
        this.mTabLayout = tabLayout;
    }

    /**
     * 防止有些TabLayout放在HorizontalView中可以滑动
     *
     * @param scrollView
     */
    public void setScrollView(HorizontalScrollView scrollView) {
        // Without a scroll view, both scroll helpers return early and only drawing is affected by
        // pager events.
        this.mScrollView = scrollView;
    }


    /**
     * Parcelable state that writes the current page after the superclass state; the Parcel
     * constructor must read fields in the same order that writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }

        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
