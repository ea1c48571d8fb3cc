// Stand-in for the Flyme common CommonUtils: tells whether the system is the Flyme ROM.
package com.meizu.common.util;

import android.os.Build;

public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isFlymeRom() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }
}
