// Stand-in for the Flyme common ContentToastLayout: the bar of a content-area notice, coloured by its type, with a text.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContentToastLayout extends LinearLayout {

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_ERROR = 2;

    private final TextView textView;

    public ContentToastLayout(Context context) {
        this(context, null);
    }

    public ContentToastLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setToastType(TYPE_SUCCESS);
    }

    public void setToastType(int type) {
        setBackgroundColor(type == TYPE_ERROR ? 0xFFE53935 : type == TYPE_WARNING ? 0xFFFB8C00 : 0xFF43A047);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
