// Stand-in for the Flyme common LabelTextView: a small tag text on a rounded background of the colour it is given.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LabelTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(2 * density);
        background.setColor(0);
        setGravity(Gravity.CENTER);
        setSingleLine();
        if (getBackground() == null) {
            setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
    }
}
