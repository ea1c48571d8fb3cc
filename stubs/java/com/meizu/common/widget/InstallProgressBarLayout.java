// Stand-in for the Flyme common InstallProgressBarLayout: an install button whose background fills with the progress and whose text tells the state.
package com.meizu.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class InstallProgressBarLayout extends FrameLayout {

    /** The text shown over the progress. */
    public static class ProgressText {
        private final TextView view;

        ProgressText(TextView view) {
            this.view = view;
        }

        public String getText() {
            return view.getText().toString();
        }
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final ProgressText progressText;
    private boolean autoTextChange;
    private String textUnit = "%";
    private int progress;

    public InstallProgressBarLayout(Context context) {
        this(context, null);
    }

    public InstallProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressText = new ProgressText(textView);
        setClickable(true);
    }

    public void setProgress(int progress, boolean animate) {
        this.progress = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(this.progress);
        if (autoTextChange) {
            textView.setText(this.progress + textUnit);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setTextProgress(CharSequence text) {
        textView.setText(text);
    }

    public ProgressText getProgressText() {
        return progressText;
    }

    public void setAutoTextChange(boolean auto) {
        autoTextChange = auto;
    }

    public void setTextUnit(String unit) {
        textUnit = unit == null ? "" : unit;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    public void refreshProgressBar() {
        progressBar.setProgress(progress);
        invalidate();
    }
}
