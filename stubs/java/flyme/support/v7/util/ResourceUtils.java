// Stand-in for the Flyme support ResourceUtils: the action bar height of the theme and the status bar height.
package flyme.support.v7.util;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getAppCompatActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)
                || context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
