/*
 * Base for setters that hold a view and a color; subclasses apply getColor() to the view in
 * applyColor().
 */
package com.meizu.cloud.app.utils.colorsetter;

import android.graphics.Color;
import android.view.View;

public abstract class ViewSetter {

    protected View view;
    protected int color = 0;

    public ViewSetter(View view, int color) {
        this.view = view;
        this.color = color;
    }

    protected int getColor() {
        // 0 (fully transparent) is treated as unset and turned into opaque black.
        if (color == 0) {
            return Color.BLACK;
        }
        return color;
    }

    protected abstract void applyColor();
}
