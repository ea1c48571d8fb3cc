/*
 * Reads screen-shape facts and makes an activity's window draw into the display cutout. The facts
 * come from a reflected platform feature flag, the "fringe_height" and "fringe_width" dimens in
 * the "android" package, a global setting, and the real display size. showContentInFringe combines
 * isFringeDevice and isForseFringe to decide whether to call forceShowContentInFringe.
 * isFullScreenDevice is built on getScreenSize.
 */
package com.meizu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenShapeUtil {
    /**
     * On a fringe device, content is extended into the cutout only when the global setting
     * "mz_fringe_hide" is not 1. On any other device it is always extended.
     */
    public static void showContentInFringe(Activity context) {
        if (isFringeDevice()) {
            if (!isForseFringe(context))
                forceShowContentInFringe(context);
        } else {
            forceShowContentInFringe(context);
        }
    }

    public static void forceShowContentInFringe(Activity context) {
        // Below Android P, flag 128 is ORed into the current system UI visibility so that existing
        // bits are kept. From P on, the cutout mode is set on the window params, and setAttributes
        // writes them back so the change takes effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            context.getWindow().getDecorView().setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility() | 128);
        else {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            context.getWindow().setAttributes(lp);
        }
    }

    /**
     * Any failure leaves the result false, so devices without the feature class report no fringe.
     * This covers a missing class, a missing field, or a value that cannot be cast.
     */
    public static boolean isFringeDevice() {
        boolean isFringe = false;
        try {
            Class<?> featureClass = Class.forName("flyme.config.FlymeFeature");
            Field field = featureClass.getDeclaredField("IS_FRINGE_DEVICE");
            isFringe = (boolean) field.get(null);
        } catch (Exception e) {
        }
        return isFringe;
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a platform without this dimen yields a
     * height of 0 pixels.
     */
    public static int getFringeHeight(Context context) {
        int resourceId = context.getApplicationContext().getResources().getIdentifier("fringe_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * As with the height, a missing "fringe_width" dimen gives a width of 0.
     */
    public static int getFringeWidth(Context context) {
        int resourceId = context.getApplicationContext().getResources().getIdentifier("fringe_width", "dimen", "android");
        int width = 0;
        if (resourceId > 0) {
            width = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return width;
    }

    public static boolean isForseFringe(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    /**
     * The result is height divided by width: 1080x2160 gives 2.0 and counts as full screen, while
     * 1080x1920 gives about 1.78 and does not. If getScreenSize failed, both values are 0, and
     * 0f/0f is NaN, which compares false.
     */
    public static boolean isFullScreenDevice(Activity context) {
        int[] wh = getScreenSize(context);
        float rate = ((float) wh[1] / (float) wh[0]);
        return rate >= 2.0f;
    }

    /**
     * Returns {width, height} in pixels. Both stay 0 if any step throws.
     */
    public static int[] getScreenSize(Activity context) {
        int[] wh = new int[2];
        try {

            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int realWidth;
            int realHeight;

            // API 17 and later use getRealSize. API 14 to 16 call getRawWidth and getRawHeight
            // through reflection. Older versions fall back to DisplayMetrics, which gives the
            // app's display area rather than the physical size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method rawHeightMethod = Display.class.getMethod("getRawHeight");
                Method rawWidthMethod = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) rawWidthMethod.invoke(display);
                realHeight = (Integer) rawHeightMethod.invoke(display);
            } else {
                realWidth = dm.widthPixels;
                realHeight = dm.heightPixels;
            }


            wh[0] = realWidth;
            wh[1] = realHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return wh;
    }
}
