// Stand-in for the Flyme common PraiseView: a like / dislike icon that is praised or cancelled.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PraiseView extends ImageView {

    public enum Stage {
        PRAISED, CANCEL
    }

    private Stage stage = Stage.CANCEL;
    private boolean animationPerform = true;

    public PraiseView(Context context) {
        super(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(Stage stage) {
        this.stage = stage;
        setSelected(stage == Stage.PRAISED);
        setActivated(stage == Stage.PRAISED);
        if (animationPerform && stage == Stage.PRAISED && isAttachedToWindow()) {
            setScaleX(1.2f);
            setScaleY(1.2f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public Stage getState() {
        return stage;
    }

    public void setAnimationPerform(boolean perform) {
        animationPerform = perform;
    }
}
