/*
 * Helpers for a quick-app service: checking that its launcher is installed and new enough, opening
 * a page through a hap URI, and spotting list items whose URL uses that scheme.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meizu.cloud.app.block.requestitem.ChannelStructItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.base.app.BaseApplication;

public class QuickAppUtils {
    private static String ACTION = "com.meizu.flyme.directservice.action.LAUNCH_APP";
    private static String PKG = "com.meizu.flyme.directservice";
    private static int LOWEST_VERSION = 2004000;

    public static boolean isSupportLiteApp() {
        Intent intent = new Intent(ACTION);
        intent.setPackage(PKG);
        // True only when an activity in PKG handles ACTION and that package's version code is at
        // least LOWEST_VERSION.
        return intent.resolveActivity(BaseApplication.getContext().getPackageManager()) != null
                && PackageManagerHelper.getAppVersionCode(BaseApplication.getContext(), PKG) >= LOWEST_VERSION;
    }

    public static void openLitePage(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("hap://app/com.meizu.quick.game"));
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isQuickGameItem(ChannelStructItem data) {
        // A non-null item with a null url throws here.
        return data != null && data.url.startsWith("hap");
    }
}
