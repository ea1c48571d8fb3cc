package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedRelativeLayout;

/**
 * Exposed item layout whose background switches with the theme.
 */
public class ThemeExposedRelativeLayout extends ExposedRelativeLayout implements Themeable {
    private Drawable nightBackground;
    private Drawable dayBackground;
    private ThemeObserver themeObserver;

    public ThemeExposedRelativeLayout(Context context) {
        this(context, null);
    }

    public ThemeExposedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeExposedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayBackground = getBackground();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = ta.getDrawable(R.styleable.NightTheme_nightBackground);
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
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(mode) && nightBackground != null) {
            setBackground(nightBackground);
        }
    }
}
