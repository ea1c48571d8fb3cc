package com.meizu.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the app store, or in any market app when the store is missing.
 */
public class AppCenterJumper {

    public static void toAppDetail(Activity activity, String packageName) {
        Uri uri = Uri.parse(String.format("mstore://details?package_name=%s&source_apkname=%s",
                packageName, activity.getPackageName()));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%s", packageName))));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
