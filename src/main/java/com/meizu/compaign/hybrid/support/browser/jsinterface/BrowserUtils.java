/*
 * Collects device, locale, firmware and screen details from the Context, Build fields and system
 * properties. getCommonParameterJson bundles them with fixed SDK name and version strings into one
 * flat JSON object of string values. The getters keep no state, so each can be called on its own;
 * the JSON builder calls each of them once per call.
 */
package com.meizu.compaign.hybrid.support.browser.jsinterface;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.meizu.compaign.sdkcommon.utils.DeviceInfoUtils;
import com.meizu.compaign.sdkcommon.utils.SystemProperties;

import java.util.HashMap;
import java.util.Map;

public class BrowserUtils {
    /**
     * 语言
     * @param con {@link Context}
     * @return zh_TW / en_US
     */
    public static String getLanguage(Context con) {
        // Locale.toString joins language and country with an underscore: language zh and country
        // TW give "zh_TW", and a locale with no country gives just the language.
        return con.getResources().getConfiguration().locale.toString();
    }
    /**
     * 地区
     * @param con {@link Context}
     * @return CN / TW
     */
    public static String getCountry(Context con) {
        return con.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 屏幕分辨率
     * @param context {@link Context}
     * @return widthxhight  eg 1080x1920
     */
    public static String getScreenSize(Context context) {
        boolean isLandScape = false;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            isLandScape = true;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // In landscape the metrics report the long side as width, so the pair is swapped to keep
        // the short side first: a 1920x1080 landscape reading is returned as "1080x1920".
        return isLandScape ? dm.heightPixels + "x" + dm.widthPixels :
                dm.widthPixels + "x" + dm.heightPixels;
    }
    /**
     * 固件类型：ro.customize.isp 的值，为空时为 international 或 normal
     * @param context {@link Context}
     */
    public static String getFirwareType(Context context) {
        String isp = SystemProperties.get("ro.customize.isp");
        // A null property and an empty one both count as unset and fall back to one of two fixed
        // labels.
        if(TextUtils.isEmpty(isp)){
            if(DeviceInfoUtils.isProductInternational()){
                return "international";
            }return "normal";
        }return isp;
    }

    /**
     * 拼接公用参数底下的json串
     * @param context {@link Context}
     */
    public static String getCommonParameterJson(Context context){
        Map<String,String> map = new HashMap<>();
        map.put("device_model",android.os.Build.DEVICE);
        map.put("firmware_type",getFirwareType(context));
        map.put("imei", DeviceInfoUtils.getIMEI(context));
        map.put("language",getLanguage(context));
        map.put("locale",getCountry(context));
        map.put("mzos",Build.DISPLAY);
        map.put("os",Build.VERSION.SDK);
        map.put("screen_size",getScreenSize(context));
        map.put("sn", DeviceInfoUtils.getSN(context));
        map.put("sdk_name","lib.compaign");
        map.put("sdk_v","2.4.7");
        map.put("sdk_vc","24070000");
        // Gson writes the HashMap as one JSON object whose key order follows hash iteration, not
        // the order of the put calls.
        return new Gson().toJson(map);
    }


}
