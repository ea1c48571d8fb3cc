// Stand-in for the Flyme support NavigationBarUtils: navigation bar colour, icon colour and bar sizes.
package flyme.support.v7.util;

import android.content.Context;
import android.view.Window;

public class NavigationBarUtils {

    private NavigationBarUtils() {
    }

    public static void setNavigationBarColor(Window window, int color) {
        com.meizu.common.util.NavigationBarUtils.setNavigationBarColor(window, color);
    }

    public static void setDarkIconColor(Window window, boolean dark, boolean light) {
        com.meizu.common.util.NavigationBarUtils.setDarkIconColor(window, dark, light);
    }

    public static boolean isHaveNavigationBar(Context context) {
        return com.meizu.common.util.NavigationBarUtils.isHaveNavigationBar(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return com.meizu.common.util.NavigationBarUtils.getNavigationBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return com.meizu.common.util.NavigationBarUtils.getStatusBarHeight(context);
    }
}
