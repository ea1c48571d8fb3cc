// Stand-in for the Flyme common FoldableTextView: a text folded to some lines that a tap unfolds.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FoldableTextView extends TextView {

    public interface FoldingListener {
        boolean onFolding(FoldableTextView textView, boolean folded);
    }

    private int foldLines = Integer.MAX_VALUE;
    private boolean folded = true;
    private FoldingListener foldingListener;
    private int linkColor;
    private boolean nonSpanClickable = true;
    private CharSequence foldText;
    private CharSequence unfoldText;
    private boolean showFoldText;

    public FoldableTextView(Context context) {
        this(context, null);
    }

    public FoldableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FoldableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nonSpanClickable) {
                    toggle();
                }
            }
        });
    }

    /** Folds the text to {@code lines} lines; the listener is asked before each fold or unfold. */
    public void setFolding(int lines, FoldingListener listener) {
        foldLines = lines;
        foldingListener = listener;
        applyFold();
    }

    public void setFoldStatus(boolean folded) {
        this.folded = folded;
        applyFold();
    }

    /** The words that offer to fold and to unfold the text (null keeps none); whether they show. */
    public void setFoldText(CharSequence foldText, CharSequence unfoldText, boolean show) {
        this.foldText = foldText;
        this.unfoldText = unfoldText;
        this.showFoldText = show;
    }

    public void setLinkColor(int color) {
        linkColor = color;
        setLinkTextColor(color);
    }

    public void setNonSpanClickable(boolean clickable) {
        nonSpanClickable = clickable;
    }

    private void toggle() {
        boolean next = !folded;
        if (foldingListener == null || foldingListener.onFolding(this, next)) {
            folded = next;
            applyFold();
        }
    }

    private void applyFold() {
        setMaxLines(folded ? foldLines : Integer.MAX_VALUE);
    }
}
