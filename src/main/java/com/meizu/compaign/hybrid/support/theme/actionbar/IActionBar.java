package com.meizu.compaign.hybrid.support.theme.actionbar;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface IActionBar {

    void setDisplayShowHomeEnabled(boolean enable);

    void setDisplayHomeAsUpEnabled(boolean enable);

    void setHomeButtonEnabled(boolean enable);

    void setTitle(CharSequence title);

    void setSubtitle(CharSequence subtitle);

    void setBackgroundDrawable(@Nullable Drawable background);

    void show();

    void hide();

    void setTitleTextColor(int color);

    void setHomeAsUpIndicator(Drawable icon);
}
