package com.meizu.cloud.app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search field whose hint can change with a short fade.
 */
public class HintAnimEditText extends EditText {

    private static final int ANIM_DURATION = 300;

    public HintAnimEditText(Context context) {
        super(context);
    }

    public HintAnimEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintAnimEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHintString(String hint) {
        setHint(hint);
    }

    public void changeHintWithAnim(final String hint) {
        setHint(hint);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }
}
