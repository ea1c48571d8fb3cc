/*
 * Lets the page change the host activity's action bar: the title, subtitle, background color, and
 * the color of the title and back icon. The action bar is looked up once in setActivity through
 * ThemeSupport, so it must be set before these methods do anything; if none is found, every method
 * does nothing. Color strings are parsed with Color.parseColor, and any failure is silently
 * ignored.
 */
package com.meizu.compaign.hybrid.handler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.meizu.compaign.hybrid.R;
import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.hybrid.support.theme.ThemeSupport;
import com.meizu.compaign.hybrid.support.theme.actionbar.IActionBar;

public class ActionBarUrlHandler extends BaseUrlHandler {

    /**
     * Null until setActivity runs, and stays null when the activity has no action bar that
     * ThemeSupport recognizes.
     */
    private IActionBar mActionBar;

    @HandlerMethod
    public void setActionBarTitle(@Parameter("title") String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    @HandlerMethod
    public void setActionBarSubTitle(@Parameter("subTitle") String subTitle) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(subTitle);
        }
    }

    @HandlerMethod
    public void setActionBarColor(@Parameter("color") String color) {
        if (mActionBar != null) {
            try {
                // parseColor accepts forms such as "#FF0000", "#80FF0000" or "red". Any other
                // string throws, and the catch below leaves the bar unchanged.
                int c = Color.parseColor(color);
                mActionBar.setBackgroundDrawable(new ColorDrawable(c));
            } catch (Exception e) {
                // nop
            }
        }
    }

    /**
     * Does exactly what setContentColor does.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @HandlerMethod
    public void setTitleTextColor(@Parameter("color") String color) {
        if (mActionBar != null) {
            try {
                int c = Color.parseColor(color);
                mActionBar.setTitleTextColor(c);
                Drawable d = activity.getResources().getDrawable(R.drawable.compaign_ic_back_dark);
                // LightingColorFilter with multiplier 0 and addend c replaces each pixel's RGB
                // with c while keeping its alpha. With c 0xFFFFFFFF, for example, the back icon
                // becomes solid white.
                d.setColorFilter(new LightingColorFilter(0x00000000, c));
                mActionBar.setHomeAsUpIndicator(d);
            } catch (Exception e) {
                // nop
            }
        }
    }

    @SuppressWarnings("deprecation")
    @HandlerMethod
    public void setContentColor(@Parameter("color") String color) {
        if (mActionBar != null) {
            try {
                int c = Color.parseColor(color);
                mActionBar.setTitleTextColor(c);
                Drawable d = activity.getResources().getDrawable(R.drawable.compaign_ic_back_dark);
                d.setColorFilter(new LightingColorFilter(0x00000000, c));
                mActionBar.setHomeAsUpIndicator(d);
            } catch (Exception e) {
                // nop
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Uses this.activity, which super.setActivity has just assigned, so the lookup always
        // matches the current activity.
        mActionBar = ThemeSupport.getActionBarFromActivity(this.activity);
    }
}
