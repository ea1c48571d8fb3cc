/*
 * A LinearLayout that switches its background and alpha between a day look and a night look. The
 * constructor saves the inflated background and alpha as the day values and reads the optional
 * night values from the NightTheme attributes. It then registers the view with ThemeObserver, and
 * attach and detach are passed on to that observer. updateTheme applies the values for the mode it
 * is given.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeLinearLayout extends LinearLayout implements Themeable {

    private Drawable nightBackground;
    private Drawable dayBackground;
    /**
     * A negative value means no night alpha was set. The -1 default matches the attribute default
     * read in the constructor, and updateTheme changes alpha only when this is zero or more.
     */
    private float nightAlpha = -1f;
    private float dayAlpha;
    private ThemeObserver themeObserver;

    public ThemeLinearLayout(Context context) {
        this(context, null);
    }

    public ThemeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These are read before the night attributes, so they hold whatever XML and style gave the
        // view and are the values day mode puts back.
        dayBackground = getBackground();
        dayAlpha = getAlpha();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = ta.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = ta.getFloat(R.styleable.NightTheme_nightAlpha, -1f);
        ta.recycle();
        themeObserver = ThemeObserver.onViewCreate(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeObserver != null) {
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (themeObserver != null) {
            themeObserver.onViewDetached();
        }
    }

    @Override
    public void updateTheme(ThemeMode mode) {
        // Day values come back only for properties that have a night value, so a view with no
        // nightBackground keeps any background set in code. A mode other than day or night changes
        // nothing.
        if (ThemeMode.DAY_MODE.equals(mode)) {
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
        }
    }
}
