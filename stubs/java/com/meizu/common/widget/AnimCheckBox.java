// Stand-in for the Flyme common AnimCheckBox: a check box that reports its show / hide transition.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AnimCheckBox extends CheckBox {

    public interface UpdateListener {
        void getUpdateTransition(float transition);
    }

    private UpdateListener updateListener;
    private boolean isAnimation = true;

    public AnimCheckBox(Context context) {
        super(context);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpdateListner(UpdateListener listener) {
        updateListener = listener;
    }

    public void setIsAnimation(boolean animation) {
        isAnimation = animation;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // no animation here: the transition jumps to its end
        if (updateListener != null) {
            updateListener.getUpdateTransition(visibility == VISIBLE ? 1f : 0f);
        }
    }
}
