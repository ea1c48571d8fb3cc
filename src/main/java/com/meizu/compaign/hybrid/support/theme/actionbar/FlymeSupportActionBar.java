/*
 * Adapts the flyme.support.v7 ActionBar to IActionBar. ThemeSupport only creates it when that
 * library was found at class load and the activity extends its AppCompatActivity.
 */
package com.meizu.compaign.hybrid.support.theme.actionbar;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import flyme.support.v7.app.ActionBar;

public class FlymeSupportActionBar implements IActionBar {
    /**
     * Held for the adapter's life; every method forwards straight to it with no null check.
     */
    private final ActionBar actionBar;

    public FlymeSupportActionBar(ActionBar actionBar) {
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
        // Of the three adapters, only this one passes the title text colour on to its bar.
        actionBar.setTitleTextColor(color);
    }

    @Override
    public void setHomeAsUpIndicator(Drawable icon) {
        // Forwarded with no API level check, unlike the platform adapter.
        actionBar.setHomeAsUpIndicator(icon);
    }
}
