/*
 * Colors a TextView's text with the color from ViewSetter.getColor(), where 0 becomes black; does
 * nothing when the view is null.
 */
package com.meizu.cloud.app.utils.colorsetter;

import android.widget.TextView;

public class TextColorSetter extends ViewSetter {

    public TextColorSetter(TextView view, int color) {
        super(view, color);
    }

    @Override
    protected void applyColor() {
        if (view == null) {
            return;
        }
        ((TextView) view).setTextColor(getColor());
    }
}
