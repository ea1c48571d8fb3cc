/*
 * Adapts the platform android.app.ActionBar to IActionBar by forwarding calls. ThemeSupport uses
 * it as the fallback for activities that are neither AppCompat kind.
 */
package com.meizu.compaign.hybrid.support.theme.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.Nullable;

public class BasicActionBar implements IActionBar {

    /**
     * Set once; never null when built by ThemeSupport, and used by every method without a check.
     */
    private final android.app.ActionBar actionBar;

    public BasicActionBar(ActionBar actionBar) {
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
        // Below Lollipop the call is skipped, so the indicator keeps its current drawable and the
        // caller gets no error or signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setHomeAsUpIndicator(icon);
        }
    }
}
