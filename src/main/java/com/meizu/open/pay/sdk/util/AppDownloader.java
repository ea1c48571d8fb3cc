package com.meizu.open.pay.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meizu.open.pay.sdk.charge.ChargeLoger;

/**
 * Opens the app store on the page of a package the pay page needs (a pay channel's app).
 */
public class AppDownloader {

    public static void downloadFromMStore(Activity activity, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mstore:http://app.meizu.com/phone/apps/" + packageName));
            intent.putExtra("package_name", packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (Exception e1) {
                ChargeLoger.e("no app store for " + packageName);
            }
        }
    }
}
