/*
 * An ImageView that takes no touches itself. When its pressed state changes, it puts a color
 * filter built from colorMatrix on its drawable and removes it again on release.
 */
package com.meizu.flyme.quickcardsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.utils.LogUtility;

/**
 * RemoteView marks the class as usable inside RemoteViews layouts.
 */
@RemoteViews.RemoteView
@SuppressLint("AppCompatCustomView")
public class ShadowImageView extends ImageView {
    ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressed) {
            LogUtility.d("onTouchEvent", "pressed");
            if (getDrawable() != null) {
                // A new filter object is made on every press, and a null drawable is skipped.
                getDrawable().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
        } else {
            LogUtility.d("onTouchEvent", "release");
            if (getDrawable() != null) {
                getDrawable().setColorFilter(null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to parent views, so pressed state arrives only through
        // setPressed, for example when a parent passes down its own state.
        return false;
    }

    protected ShadowImageView() {
        super(null);
    }

    public ShadowImageView(Context context) {
        super(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
