/*
 * Passes a night-mode value to views by reflection and reads whether the system eye-protection
 * setting is on; the MODE constants are the values callers pass as mode.
 */
package com.meizu.cloud.app.utils;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.open.pay.sdk.joor.Reflect;

public class NightModeUtils {

    public static final int MODE_DEFAULT = 1;

    public static final int MODE_FORBID = 2;

    public static final int MODE_INVERT_COLORS = 3;

    public static final int MODE_REDUCE_BRIGHTNESS = 4;

    public static void setViewNightMode(View view, int mode) {
        try{
            // Reflection invokes actInMzNightMode on the view; any exception, including a missing
            // method, is swallowed, so the call then does nothing.
            Reflect.on(view).call("actInMzNightMode", mode);
        }catch (Exception e){
        }
    }

    public static void setViewNightMode(ViewGroup view, int mode, boolean useSystemNight) {
        try{
            // Same, but the two-argument variant also receives useSystemNight.
            Reflect.on(view).call("actInMzNightMode", mode, useSystemNight);
        }catch (Exception e){
        }
    }

    public static boolean isNightMode() {
        // 通过flylab key查询是否存在护眼模式Key
        String KEY_NIGHT_MODE = "flymelab_flyme_night_mode";
        // 值为1时为护眼模式，值为0时为普通模式
        return Settings.Global.getInt(BaseApplication.getContext().getContentResolver(), KEY_NIGHT_MODE,  0) == 1;
    }
}
