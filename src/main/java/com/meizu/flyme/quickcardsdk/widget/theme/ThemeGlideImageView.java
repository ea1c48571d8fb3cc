package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;

/**
 * Themed Glide image view that loads with the shape and placeholder set in its layout.
 */
public class ThemeGlideImageView extends ThemeSquareGlideImageView {

    public ThemeGlideImageView(Context context) {
        this(context, null);
    }

    public ThemeGlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeGlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // not square: the layout gives both sizes
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void xmlLoad(String url) {
        load(url);
    }

    public void xmlLoad(String url, boolean circle) {
        setCircle(circle);
        load(url);
    }

    public void load(String url, int placeholder, int radius, OnGlideLoadListener loadListener) {
        loadRoundedWithListener(url, placeholder, radius, loadListener);
    }
}
