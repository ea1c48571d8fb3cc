/*
 * An OverScrollLayout whose background switches between the one it was inflated with and an
 * optional night drawable from the NightTheme attributes. The two constructors that take
 * attributes save both backgrounds and register the view with ThemeObserver. Attach and detach are
 * passed on to the observer, and updateTheme picks the background for the given mode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

import flyme.support.v7.widget.OverScrollLayout;

public class ThemeOverScrollLayout extends OverScrollLayout implements Themeable {

    private Drawable nightBackground;
    private Drawable dayBackground;
    private ThemeObserver themeObserver;

    public ThemeOverScrollLayout(Context context) {
        // The one-argument constructor skips the night attributes and the observer setup.
        // themeObserver stays null in that case, which the lifecycle methods check for.
        super(context);
    }

    public ThemeOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is read after super(), so it reflects the background set by XML or style; day mode
        // puts this drawable back.
        dayBackground = getBackground();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = ta.getDrawable(R.styleable.NightTheme_nightBackground);
        ta.recycle();
        themeObserver = ThemeObserver.onViewCreate(this);
    }

    public ThemeOverScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // Day mode sets the background even when no night drawable exists, so a background set in
        // code is replaced by the saved one. When dayBackground is null, as after the one-argument
        // constructor, the background is cleared.
        if (ThemeMode.DAY_MODE.equals(mode)) {
            setBackground(dayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
        }
    }
}
