package com.meizu.cloud.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;

/**
 * The install button: a text (install, open, update ...) over a coloured background, or a ring
 * that fills while the download runs.
 * Subclasses inflate the layouts holding R.id.circular_progress_button and R.id.progress_text.
 */
public class ProgressTextButtonView extends FrameLayout {

    private CircularProgressButton mButton;
    private TextView mTextView;

    public ProgressTextButtonView(Context context) {
        super(context);
    }

    public ProgressTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton getButton() {
        if (mButton == null) {
            mButton = (CircularProgressButton) findViewById(R.id.circular_progress_button);
        }
        return mButton;
    }

    public TextView getTextView() {
        if (mTextView == null) {
            mTextView = (TextView) findViewById(R.id.progress_text);
        }
        return mTextView;
    }

    /**
     * Shows the text over the button's coloured background, or hides it so that the button's
     * download ring shows; reset also puts the button back to idle.
     */
    public void showText(boolean bShow, boolean reset) {
        TextView textView = getTextView();
        CircularProgressButton button = getButton();
        if (textView != null) {
            textView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        }
        if (button != null && reset) {
            button.setState(CircularProgressButton.State.IDLE);
        }
    }

    public void setTextProgress(String text) {
        TextView textView = getTextView();
        if (textView != null) {
            textView.setText(text);
        }
        showText(true, false);
    }

    public void cancelAllAnimation() {
        CircularProgressButton button = getButton();
        if (button != null) {
            button.clearAnimation();
            button.animate().cancel();
        }
        TextView textView = getTextView();
        if (textView != null) {
            textView.clearAnimation();
        }
    }
}
