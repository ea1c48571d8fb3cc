package com.meizu.cloud.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search field whose hint can change with a fade.
 */
public class HintAnimEditText extends EditText {

    private static final long HALF_DURATION = 200;

    private ObjectAnimator mAnimator;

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

    /**
     * The old hint fades out, the new one fades in.
     */
    public void changeHintWithAnim(final String hint) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(this, "hintAlpha", 1f, 0f);
        mAnimator.setDuration(HALF_DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setHint(hint);
                if (canceled) {
                    setHintAlpha(1f);
                    return;
                }
                mAnimator = ObjectAnimator.ofFloat(HintAnimEditText.this, "hintAlpha", 0f, 1f);
                mAnimator.setDuration(HALF_DURATION);
                mAnimator.start();
            }
        });
        mAnimator.start();
    }

    private int mHintColor;

    public void setHintAlpha(float alpha) {
        if (mHintColor == 0) {
            mHintColor = getCurrentHintTextColor();
        }
        int a = (int) (((mHintColor >>> 24) & 0xFF) * alpha);
        setHintTextColor((mHintColor & 0x00FFFFFF) | (a << 24));
    }
}
