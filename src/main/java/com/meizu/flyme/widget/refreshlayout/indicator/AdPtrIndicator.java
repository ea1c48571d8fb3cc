/*
 * PtrIndicator that forwards each press and release to one optional listener after the base
 * handling of the event.
 */
package com.meizu.flyme.widget.refreshlayout.indicator;

import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

public class AdPtrIndicator extends PtrIndicator {

    private OnPtrIndicatorListener mIndicatorListener;

    public void setIndicatorListener(OnPtrIndicatorListener indicatorListener) {
        mIndicatorListener = indicatorListener;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (mIndicatorListener != null) {
            mIndicatorListener.onRelease();
        }
    }

    @Override
    public void onPressDown(float x, float y) {
        super.onPressDown(x, y);
        if (mIndicatorListener != null) {
            mIndicatorListener.onPressDown();
        }
    }

    /**
     * Both methods are called after the base indicator has updated for the event; onPressDown does
     * not pass on the coordinates.
     */
    public interface OnPtrIndicatorListener {

        void onRelease();

        void onPressDown();
    }
}
