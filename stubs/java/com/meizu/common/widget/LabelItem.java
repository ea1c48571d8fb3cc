// Stand-in for the Flyme common LabelItem: the frame of one label in a LabelLayout.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LabelItem extends FrameLayout {

    public LabelItem(Context context) {
        super(context);
    }

    public LabelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
