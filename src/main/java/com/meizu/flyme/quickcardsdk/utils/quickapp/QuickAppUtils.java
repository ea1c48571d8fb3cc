/*
 * Reads resources out of the direct-service platform package for the current core type by creating
 * a package context for it, so drawables and bool flags can be looked up by name. Failed lookups
 * return null or false. Also provides two string helpers: a package-name test for the quick game
 * center and a launch-entry string built from the host package and a timestamp.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;

public class QuickAppUtils {
    public static Drawable getQuickAppDrawable(Context context, String drawableId){
        Resources resources = getResources(context);
        if (resources != null) {
            int id = resources.getIdentifier(drawableId,"drawable", Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            // getIdentifier returns 0 when no drawable of that name exists in the platform
            // package, which yields null.
            if (id != 0) {
                return resources.getDrawable(id, context.getTheme());
            }
        }
        return null;
    }

    public static boolean getQuickAppBoolean(Context context, String value){
        Resources resources = getResources(context);
        if (resources != null) {
            int id = resources.getIdentifier(value, "bool", Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()]);
            if (id != 0) {
                boolean supportQuickGame = resources.getBoolean(id);
                return supportQuickGame;
            }
        }
        return false;
    }

    /**
     * Matches by substring, so any name that contains that text counts; a null or empty name is
     * false.
     */
    public static boolean isQuickGameCenter(String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }

        if (packageName.contains("com.meizu.quick.game")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For example, host package com.example.host and timestamp 12345 give
     * "com.example.host_12345".
     */
    public static String getLaunchEntry(Context context, long timestamp) {
        return ScreenAdaptUtil.getAppPackageName(context) + "_" + timestamp;
    }

    /**
     * Creating the package context throws NameNotFoundException when the platform is not
     * installed; that becomes null here, so callers fall back to null or false.
     */
    private static Resources getResources(Context context){
        try {
            Context providerContext = context.createPackageContext(Constants.APP_PACKAGE[QuickCardManager.getInstance().getCoreType()],
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            return providerContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
