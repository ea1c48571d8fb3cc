package com.meizu.flyme.quickcardsdk.theme;

/**
 * Description：主题管理<br>
 */

public interface IThemeChangeListener {
    /**
     * 状态改变
     * @param mode
     */
    void onThemeChange(ThemeMode mode);
}
