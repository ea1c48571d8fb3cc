/*
 * Decides once, when the class loads, whether the flyme.support.v7 AppCompatActivity class can be
 * found. That flag then chooses which web-site activity class to start and how to wrap an
 * activity's action bar behind IActionBar. Callers get one of three adapters, or null.
 */
package com.meizu.compaign.hybrid.support.theme;

import android.app.Activity;
import android.util.Log;

import com.mason.meizu.reflect.RClass;
import com.meizu.compaign.hybrid.app.WebSiteActivityForAndroid;
import com.meizu.compaign.hybrid.app.WebSiteActivityForFlyme;
import com.meizu.compaign.hybrid.support.theme.actionbar.AndroidSupportActionBar;
import com.meizu.compaign.hybrid.support.theme.actionbar.BasicActionBar;
import com.meizu.compaign.hybrid.support.theme.actionbar.FlymeSupportActionBar;
import com.meizu.compaign.hybrid.support.theme.actionbar.IActionBar;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

public class ThemeSupport {
    private static final Boolean sSupportFlymeAppCompat;

    static {
        boolean supported;
        try {
            // Only the lookup matters: the RClass object is discarded, and a
            // ClassNotFoundException marks the library absent for the rest of the process.
            new RClass("flyme.support.v7.app.AppCompatActivity");
            supported = true;
        } catch (ClassNotFoundException e) {
            Log.e("ThemeSupport", e.toString());
            supported = false;
        }
        sSupportFlymeAppCompat = supported;
    }

    public static Class<? extends Activity> getSupportedAppCompatActivity() {
        return sSupportFlymeAppCompat ? WebSiteActivityForFlyme.class : WebSiteActivityForAndroid.class;
    }

    public static IActionBar getActionBarFromActivity(Activity activity) {
        // The flag is tested first, so instanceof never touches the flyme class when it is absent.
        // If this branch is taken and the support bar is null, the other branches are not tried
        // and null is returned.
        if (sSupportFlymeAppCompat && activity instanceof AppCompatActivity) {
            final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                return new FlymeSupportActionBar(actionBar);
            }
        } else if (activity instanceof androidx.appcompat.app.AppCompatActivity){
            final androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                return new AndroidSupportActionBar(actionBar);
            }
        } else {
            final android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                return new BasicActionBar(actionBar);
            }
        }
        return null;
    }
}
