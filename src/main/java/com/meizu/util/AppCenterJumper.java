package com.meizu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store's detail page of a package, so that a missing app (WeChat, QQ) can be
 * installed from there.
 */
public class AppCenterJumper {
    public static void toAppDetail(Context context, String packageName) {
        Uri uri = Uri.parse(String.format("mstore://details?package_name=%s&source_apkname=%s",
                packageName, context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store that knows the mstore scheme: any market app.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageName)));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
