/*
 * Row of tab views built from an ArrayAdapter, one child per item, that shows the selected tab in
 * the theme color and the rest in a fixed grey. Initialization hooks into a PageIndicator's
 * forwarded page events. Pager selection then recolors the tabs, and both selection and scrolling
 * reach an optional TabLinearLayoutListener. Tapping a tab reports the click and recolors at once.
 * Tabs are added only during initialization.
 */
package com.meizu.cloud.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

import flyme.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view but Linear.
 *
 */


public class TabScrollLayout extends LinearLayout {

    /**
     * Tab side padding in dp, converted to pixels by getInterMargin.
     */
    public static final int HORIZONTAL_PADDING = 4;
    /**
     * Color for unselected tabs; it is static and non-final, so all instances share it and any
     * change applies to later recoloring.
     */
    public static int COLOR_NORMAL = 0xFF444444;
    private ArrayAdapter mAdapter;
    private TabLinearLayoutListener mTabLinearLayoutListener;

    public TabScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabScrollLayout(Context context) {
        super(context);
    }

    /**
     * Call once per instance, because tabs are added without removing existing children. The page
     * listener routes indicator events into tab recoloring and the outer listener.
     */
    public void initialization(final ArrayAdapter adapter, final PageIndicator tabPageIndicator) {
        mAdapter = adapter;
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setIndicatorViewSelected(position);
                if (mTabLinearLayoutListener != null) {
                    mTabLinearLayoutListener.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (mTabLinearLayoutListener != null) {
                    mTabLinearLayoutListener.onTabScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addIndicators();
    }

    /**
     * The listener is stored first, then the adapter and indicator are wired up exactly as in the
     * two-argument form.
     */
    public void initialization(final ViewPager viewPager, final ArrayAdapter adapter, final PageIndicator tabPageIndicator, TabLinearLayoutListener tabLinearLayoutListener) {
        mTabLinearLayoutListener = tabLinearLayoutListener;
        initialization(adapter, tabPageIndicator);
    }


    private void addIndicators() {
        // Each adapter view is created with no recycled view and no parent, and is added at its
        // own index.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View indicatorView = mAdapter.getView(i, null, null);
            addIndicatorItem(indicatorView, i);
        }
    }


    /**
     * Every child must be a TextView, since each one is cast for recoloring; an index past the
     * child count leaves all tabs in the normal color.
     */
    private void setIndicatorViewSelected(int index) {
        for (int i = 0; i < super.getChildCount(); i++) {
            if (i == index) {
                ((TextView) super.getChildAt(index)).setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                ((TextView) super.getChildAt(i)).setTextColor(COLOR_NORMAL);
            }
        }

    }

    private void addIndicatorItem(View view, final int index) {
        // Wrap width with weight 1 shares the row's spare width equally among the tabs.
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1);
        int interMargin = getInterMargin();
        view.setPadding(interMargin, 0, interMargin, 0);
        addView(view, index, params);
        // Each tab's index is captured when it is created; the listener hears the click before the
        // tabs are recolored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTabLinearLayoutListener != null) {
                    mTabLinearLayoutListener.onTabClick(view, index);
                }
                setIndicatorViewSelected(index);
            }
        });
    }

    /**
     * The padding is converted from dp to pixels and truncated toward zero; for example, density
     * 2.75 gives 4 × 2.75 = 11 px.
     */
    public int getInterMargin() {
        return (int) (HORIZONTAL_PADDING * getResources().getDisplayMetrics().density);
    }

    public interface TabLinearLayoutListener {
        void onTabSelected(int position);

        void onTabScrolled(int position, float positionOffset,
                           int positionOffsetPixels);

        void onTabClick(View view, int index);

    }
}
