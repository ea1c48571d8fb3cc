package com.meizu.flyme.quickcardsdk.theme;

import java.lang.ref.WeakReference;

/**
 * The theme of the cards; a change is posted to every themed view through {@link ThemePublisher}.
 */
public class ThemeHelper {
    private static final ThemeHelper sInstance = new ThemeHelper();

    private volatile ThemeMode mThemeMode = ThemeMode.DAY_MODE;
    private volatile boolean mNightEnabled;
    private WeakReference<IThemeChangeListener> mChangeListener;

    public static ThemeHelper getInstance() {
        return sInstance;
    }

    public ThemeMode getThemeMode() {
        return mThemeMode;
    }

    /**
     * lets the host switch the cards to night mode
     */
    public void enableNight() {
        mNightEnabled = true;
    }

    public void setThemeMode(ThemeMode themeMode) {
        if (themeMode == null || (themeMode == ThemeMode.NIGHT_MODE && !mNightEnabled)) {
            return;
        }
        if (mThemeMode != themeMode) {
            mThemeMode = themeMode;
            ThemePublisher.getInstance().post(themeMode);
            IThemeChangeListener listener = mChangeListener != null ? mChangeListener.get() : null;
            if (listener != null) {
                listener.onThemeChange(themeMode);
            }
        }
    }

    /**
     * one listener (a dialog) told of theme changes besides the themed views; null removes it
     */
    public void setChangeListener(WeakReference<IThemeChangeListener> listener) {
        mChangeListener = listener;
    }
}
