/*
 * ShareHandler for the package in PACKAGE_NAME. Its handle always returns false, so
 * ShareDispatcher leaves the launch to SenderReceiver. It also provides static helpers: an install
 * check that opens the app detail page when the package is missing, and an encoder for group
 * links.
 */
package com.meizu.cloud.app.share.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.share.ShareHandler;
import com.meizu.util.AppCenterJumper;

public class QQHandler implements ShareHandler {
    public static final String PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String QQGROUP_PREFIX = "mqqopensdkapi://bizAgent/qm/qr?url=";

    public QQHandler() {
    }

    @Override
    public String packageName() {
        return PACKAGE_NAME;
    }

    @Override
    public boolean checkToHandle(ComponentName componentName) {
        // Matches on the component's package only; the class name is ignored.
        return packageName().equals(componentName.getPackageName());
    }

    @Override
    public boolean handle(Intent intent) {
        return false;
    }

    public static boolean checkQQInstalled(Activity activity) {
        // When the package is missing, this opens its detail page through AppCenterJumper and
        // reports false.
        if (!PackageManagerHelper.isPackageInstalled(activity, PACKAGE_NAME)) {
            AppCenterJumper.toAppDetail(activity, PACKAGE_NAME);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 对 QQ 群链接中 url 参数之后的部分进行编码，已编码的链接原样返回
     */
    public static String encodeQQGroupUri(String uri) {
        if (uri.startsWith(QQGROUP_PREFIX) && !uri.contains("%3D")) {
            String query = uri.substring(QQGROUP_PREFIX.length());
            return QQGROUP_PREFIX+Uri.encode(query);
        } else {
            return uri;
        }
    }

}
