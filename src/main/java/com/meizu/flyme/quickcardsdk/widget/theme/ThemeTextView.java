/*
 * A text view whose text color, background and alpha switch between day and night values. The
 * constructor saves the inflated values as the day values, reads the optional night values from
 * the NightTheme attributes and registers with ThemeObserver. Attach and detach are passed on to
 * the observer. Both setTextColor overrides keep the saved day color in step with colors set
 * during day mode, and updateTheme applies the values for a given mode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

public class ThemeTextView extends AppCompatTextView implements Themeable {

    /**
     * Zero stands for no night color, so a night color set to fully transparent black cannot be
     * told apart from an unset one.
     */
    private int nightTextColor;
    private int dayTextColor;
    private Drawable nightBackground;
    private Drawable dayBackground;
    private float nightAlpha = -1f;
    private float dayAlpha;
    private ThemeObserver themeObserver;

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayTextColor = getCurrentTextColor();
        dayBackground = getBackground();
        dayAlpha = getAlpha();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightTextColor = ta.getColor(R.styleable.NightTheme_nightTextColor, 0);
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
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        // Only calls made in day mode refresh the saved day color, so the night color applied by
        // updateTheme is never saved as the day color.
        if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
            dayTextColor = getCurrentTextColor();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
            // getCurrentTextColor resolves the list for the view's present state. Only that single
            // color is kept, so a later switch to day mode restores a plain color, not the list.
            dayTextColor = getCurrentTextColor();
        }
    }

    @Override
    public void updateTheme(ThemeMode mode) {
        // Each day value is restored only if that property has a night value. A mode other than
        // day or night changes nothing.
        if (ThemeMode.DAY_MODE.equals(mode)) {
            if (nightTextColor != 0) {
                setTextColor(dayTextColor);
            }
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (nightTextColor != 0) {
                setTextColor(nightTextColor);
            }
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
        }
    }
}
