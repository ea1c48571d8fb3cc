/*
 * A loading text view whose loading text color, background and alpha switch between day and night
 * values. The day values come from the view as inflated; the day color is read from the parent's
 * private loading color field through reflection. The night values come from the NightTheme
 * attributes. The view registers with ThemeObserver when it is built and passes attach and detach
 * on to it. updateTheme applies the values for a mode, and setLoadingTextColor keeps the saved day
 * color current while the theme is in day mode.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;

import java.lang.reflect.Field;

public class ThemeLoadingTextView extends LoadingTextView implements Themeable {

    /**
     * Zero means no night color was set, so a night color of fully transparent black counts as
     * unset and leaves the text color alone.
     */
    private int nightTextColor;
    private int dayTextColor;
    private Drawable nightBackground;
    private Drawable dayBackground;
    /**
     * A negative value marks an unset night alpha; updateTheme changes alpha only when this is
     * zero or more.
     */
    private float nightAlpha = -1f;
    private float dayAlpha;
    private ThemeObserver themeObserver;

    public ThemeLoadingTextView(Context context) {
        this(context, null);
    }

    public ThemeLoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayTextColor = getDefaultLoadingTextColor();
        dayBackground = getBackground();
        dayAlpha = getAlpha();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightTextColor = ta.getColor(R.styleable.NightTheme_nightTextLoadingColor, 0);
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
    public void setLoadingTextColor(int loadingTextColor) {
        super.setLoadingTextColor(loadingTextColor);
        // Only calls made in day mode update the saved day color. Colors applied in night mode,
        // including the night color set by updateTheme, are never later restored as the day color.
        if (ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode())) {
            dayTextColor = loadingTextColor;
        }
    }

    /**
     * Sets the text size on the parent's private text paint, reached through reflection. If the
     * field cannot be read, the stack trace is printed and the size stays as it was.
     */
    public void setPaintTextSize(float sizePx) {
        try {
            Class loadingTextViewClass = Class.forName("com.meizu.common.widget.LoadingTextView");
            Field mTextPaintField = loadingTextViewClass.getDeclaredField("mTextPaint");
            mTextPaintField.setAccessible(true);
            Paint mTextPaint = (Paint) mTextPaintField.get(this);
            mTextPaint.setTextSize(sizePx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTheme(ThemeMode mode) {
        if (ThemeMode.DAY_MODE.equals(mode)) {
            if (nightTextColor != 0) {
                setLoadingTextColor(dayTextColor);
                // invalidate() asks for a redraw so the new paint color is drawn.
                invalidate();
            }
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(dayAlpha);
            }
        } else if (ThemeMode.NIGHT_MODE.equals(mode)) {
            if (nightTextColor != 0) {
                setLoadingTextColor(nightTextColor);
                invalidate();
            }
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0) {
                setAlpha(nightAlpha);
            }
        }
    }

    /**
     * Reads the parent's private mLoadingTextColor through reflection. If the class or field
     * cannot be reached, the exception is printed and the ordinary TextView current text color is
     * used.
     */
    private int getDefaultLoadingTextColor() {
        try {
            Class loadingTextViewClass = Class.forName("com.meizu.common.widget.LoadingTextView");
            Field mLoadingTextColorField = loadingTextViewClass.getDeclaredField("mLoadingTextColor");
            mLoadingTextColorField.setAccessible(true);
            return (int) mLoadingTextColorField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            return getCurrentTextColor();
        }
    }

    private int getLoadingTextColor() {
        try {
            Class loadingTextViewClass = Class.forName("com.meizu.common.widget.LoadingTextView");
            Field mTextColorField = loadingTextViewClass.getDeclaredField("mTextPaint");
            mTextColorField.setAccessible(true);
            Paint textPaint = (Paint) mTextColorField.get(this);
            return textPaint.getColor();
        } catch (Exception e) {
            e.printStackTrace();
            return getCurrentTextColor();
        }
    }
}
