/*
 * A ConstraintLayout that reports it needs no delay before showing its children's pressed state,
 * so a touched child shows its pressed look at once rather than after the tap timeout that
 * scrolling containers wait for.
 */
package com.meizu.flyme.gamecenter.postcomment.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutDisableScroll extends ConstraintLayout {

    public ConstraintLayoutDisableScroll(Context context) {
        super(context);
    }

    public ConstraintLayoutDisableScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutDisableScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
