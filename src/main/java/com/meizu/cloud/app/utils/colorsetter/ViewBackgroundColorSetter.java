/*
 * Sets a view's background to a solid color from getColor(), where 0 becomes black, and does
 * nothing for a null view.
 */
package com.meizu.cloud.app.utils.colorsetter;

import android.view.View;

public class ViewBackgroundColorSetter extends ViewSetter {

    public ViewBackgroundColorSetter(View view, int color) {
        super(view, color);
    }

    @Override
    protected void applyColor() {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(getColor());
    }
}
