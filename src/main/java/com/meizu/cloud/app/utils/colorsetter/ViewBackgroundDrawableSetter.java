/*
 * Replaces a view's background with the drawable that ImageUtil.gainColorDrawable builds from
 * getColor(), and skips a null view.
 */
package com.meizu.cloud.app.utils.colorsetter;

import android.view.View;

import com.meizu.cloud.app.utils.ImageUtil;

public class ViewBackgroundDrawableSetter extends ViewSetter {

    public ViewBackgroundDrawableSetter(View view, int color) {
        super(view, color);
    }

    @Override
    protected void applyColor() {
        if (view == null) {
            return;
        }
        view.setBackground(ImageUtil.gainColorDrawable(getColor()));
    }
}
