package com.meizu.flyme.quickcardsdk.widget.theme;

import com.meizu.flyme.quickcardsdk.theme.ThemeMode;

/**
 * Implemented by views that swap their own resources when the day/night theme changes.
 */
public interface Themeable {
    /**
     * 主题切换时，View根据主题类型切换主题
     *
     * @param themeMode 主题类型 -- 日间模式/夜间模式
     */
    void updateTheme(ThemeMode themeMode);
}
