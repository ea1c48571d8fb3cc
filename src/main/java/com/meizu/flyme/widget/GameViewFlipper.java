package com.meizu.flyme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that tells a listener which way it flipped.
 */
public class GameViewFlipper extends ViewFlipper {
    private OnViewChangeListener onViewChangeListener;

    public GameViewFlipper(Context context) {
        super(context);
    }

    public GameViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (onViewChangeListener != null) {
            onViewChangeListener.onShowNext(this);
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (onViewChangeListener != null) {
            onViewChangeListener.onShowPrevious(this);
        }
    }

    public interface OnViewChangeListener {
        void onShowNext(ViewFlipper flipper);

        void onShowPrevious(ViewFlipper flipper);
    }
}
