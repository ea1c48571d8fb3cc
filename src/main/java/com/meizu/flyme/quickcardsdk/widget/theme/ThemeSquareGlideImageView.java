/*
 * An image view that loads images with Glide, cropped to a circle or to rounded corners, and
 * measures itself square. Its XML attributes set the circle flag, the corner radius and the
 * placeholder. Every load method ends in loadTransformed, which passes the URL, the placeholder
 * and the transformation to the GlideImageLoader made for this view. The load calls also write the
 * radius, placeholder and circle flag back to the fields, so a later plain load() reuses the last
 * shape and placeholder.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.utils.RoundedCornersTransform;
import com.meizu.flyme.quickcardsdk.utils.glide.GlideImageLoader;
import com.meizu.flyme.quickcardsdk.utils.glide.OnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.utils.glide.transformation.CircleTransformation;

/**
 * 使用Glide加载图片并绘制成圆形或圆角矩形
 */

public class ThemeSquareGlideImageView extends ThemeImageView {
    private int radius;
    private boolean circle;
    @DrawableRes
    private int placeholder;
    private GlideImageLoader imageLoader;
    private boolean stateAlphaEnabled = false;
    private float pressedAlpha = 0.4f;
    private float disabledAlpha = 0.3f;

    public ThemeSquareGlideImageView(Context context) {
        this(context, null);
    }

    public ThemeSquareGlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeSquareGlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GlideView);
        circle = ta.getBoolean(R.styleable.GlideView_glide_isCircle, false);
        // The radius defaults to 1 pixel when unset, and the placeholder falls back to resource id
        // 0.
        radius = ta.getDimensionPixelSize(R.styleable.GlideView_glide_round_radius, 1);
        placeholder = ta.getResourceId(R.styleable.GlideView_glide_placeholder, 0);
        ta.recycle();
        initImageLoader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows width to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    private void initImageLoader() {
        imageLoader = GlideImageLoader.create(this);
    }

    /**
     * Returns the loader made in the constructor, creating one for this view first if the field is
     * null.
     */
    public GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = GlideImageLoader.create(this);
        }
        return imageLoader;
    }

    /**
     * The shape comes from the circle flag. Once any circle load has run, the flag stays true,
     * because rounded loads never clear it. load() then keeps drawing circles until
     * setCircle(false) is called.
     */
    public void load(String url) {
        if (circle) {
            loadCircle(url);
        } else {
            loadRounded(url);
        }
    }

    public void loadRounded(String url) {
        loadRoundedPlaceholder(url, placeholder, radius);
    }

    public void loadRoundedPlaceholder(String url, @DrawableRes int placeholder, int radius) {
        loadRoundedWithListener(url, placeholder, radius, null);
    }

    public void loadRoundedWithListener(String url, @DrawableRes int placeholder, int radius,
                                        OnGlideLoadListener loadListener) {
        // The radius passed here becomes the default for later loadRounded() calls.
        this.radius = radius;
        RoundedCornersTransform cornersTransform = new RoundedCornersTransform(radius, 6);
        loadTransformed(url, placeholder, cornersTransform, loadListener);
    }

    public void loadTransformed(Object urlOrPath, @DrawableRes int placeholder,
                                Transformation<Bitmap> transformation, OnGlideLoadListener loadListener) {
        // The placeholder is stored before loading, so the field always holds the placeholder of
        // the most recent load.
        this.placeholder = placeholder;
        getImageLoader().listener(urlOrPath, loadListener).loadImage(urlOrPath, this.placeholder,
                transformation);
    }

    public void loadCircle(String url) {
        loadWithPlaceholder(url, placeholder);
    }

    public void loadWithPlaceholder(String url, @DrawableRes int placeholder) {
        loadCircleWithListener(url, placeholder, null);
    }

    public void loadCircleWithListener(String url, @DrawableRes int placeholder,
                                       OnGlideLoadListener loadListener) {
        this.circle = true;
        CircleTransformation cornersTransform = new CircleTransformation();
        loadTransformed(url, placeholder, cornersTransform, loadListener);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // With state alpha on, pressed wins over disabled. A pressed view gets 0.4 even when
        // disabled, a disabled view gets 0.3, and any other view is fully opaque.
        if (stateAlphaEnabled) {
            if (isPressed()) {
                setAlpha(pressedAlpha);
            } else if (!isEnabled()) {
                setAlpha(disabledAlpha);
            } else {
                setAlpha(1.0f);
            }
        }
    }
}
