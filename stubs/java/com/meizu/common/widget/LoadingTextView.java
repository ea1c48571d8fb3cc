// Stand-in for the Flyme common LoadingTextView: a "loading" text with running dots that can turn into an error text.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    /** Read by subclasses through reflection: the paint of the text and the loading colour. */
    private Paint mTextPaint;
    private int mLoadingTextColor;
    private CharSequence loadText = "Loading";
    private int errorBitmapType;
    private boolean running;
    private int dots;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            dots = (dots + 1) % 4;
            StringBuilder sb = new StringBuilder(loadText);
            for (int i = 0; i < dots; i++) {
                sb.append('.');
            }
            setText(sb);
            postDelayed(this, 400);
        }
    };

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint = getPaint();
        mLoadingTextColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
        if (getText() != null && getText().length() > 0) {
            loadText = getText();
        }
    }

    public void setLoadingTextColor(int color) {
        mLoadingTextColor = color;
        setTextColor(color);
    }

    public void setLoadText(CharSequence text) {
        loadText = text == null ? "" : text;
        setText(loadText);
    }

    public void setLoadingStatus() {
        setTextColor(mLoadingTextColor);
        startAnim();
    }

    public void setErrorStatus(CharSequence errorText) {
        stopAnimator();
        setText(errorText);
    }

    public void setErrorBitmapType(int type) {
        errorBitmapType = type;
    }

    public void startAnim() {
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stopAnimator() {
        running = false;
        removeCallbacks(tick);
    }

    public void stopBackgroundAnimator() {
        setBackground(getBackground());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
