package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

/**
 * Image view whose background and alpha switch with the theme.
 */
public class ThemeImageView extends AppCompatImageView implements Themeable {
    private Drawable nightBackground;
    private Drawable dayBackground;
    private float nightAlpha;
    private float dayAlpha;
    private ThemeObserver themeObserver;

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public void setNightAlpha(float nightAlpha) {
        this.nightAlpha = nightAlpha;
    }

    @Override
    public void updateTheme(ThemeMode mode) {
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setBackground(dayBackground);
            setAlpha(dayAlpha);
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
