/*
 * Adapts an AndroidX appcompat ActionBar to IActionBar, forwarding each call to the wrapped bar
 * unchanged.
 */
package com.meizu.compaign.hybrid.support.theme.actionbar;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

public class AndroidSupportActionBar implements IActionBar {

    /**
     * ThemeSupport only builds this adapter after a null check, and no method here checks for
     * null, so a caller using the public constructor must pass a real bar.
     */
    private final ActionBar actionBar;

    public AndroidSupportActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean enable) {
        actionBar.setDisplayShowHomeEnabled(enable);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        actionBar.setHomeButtonEnabled(enable);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);

    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    @Override
    public void setBackgroundDrawable(@Nullable Drawable background) {
        // A null drawable is passed through as is.
        actionBar.setBackgroundDrawable(background);
    }

    @Override
    public void show() {
        actionBar.show();
    }

    @Override
    public void hide() {
        actionBar.hide();
    }

    @Override
    public void setTitleTextColor(int color) {

    }

    @Override
    public void setHomeAsUpIndicator(Drawable icon) {
        // Forwarded on every API level, unlike the platform adapter, which skips older versions.
        actionBar.setHomeAsUpIndicator(icon);
    }
}
