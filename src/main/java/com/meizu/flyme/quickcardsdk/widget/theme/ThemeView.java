/*
 * A plain View whose background switches between the drawable it was inflated with and an optional
 * night drawable from the NightTheme attributes. Every constructor leads to the four-argument one,
 * which saves both backgrounds and registers the view with ThemeObserver. Attach and detach are
 * passed on to the observer, and updateTheme applies the background for a mode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeView extends View implements Themeable {

    private Drawable nightBackground;
    private Drawable dayBackground;
    private ThemeObserver themeObserver;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
            // Day mode always restores the saved background, even when there is no night drawable,
            // so a background set in code after construction is replaced. A null saved background
            // clears it.
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
        }
    }
}
