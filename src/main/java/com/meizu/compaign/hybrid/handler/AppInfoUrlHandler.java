/*
 * Answers page queries about installed packages through AppInfoUtils, either for the host app,
 * named by activity.getPackageName, or for a package named by the page.
 */
package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.utils.AppInfoUtils;

public class AppInfoUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public String getVersion() {
        String pkgName = activity.getPackageName();
        return AppInfoUtils.getPackageVersionName(activity, pkgName);
    }

    @HandlerMethod
    public int getVersionCode() {
        String pkgName = activity.getPackageName();
        return AppInfoUtils.getPackageVersionCode(activity, pkgName);
    }

    @HandlerMethod
    public String getPackageName() {
        return activity.getPackageName();
    }

    @HandlerMethod
    public String getPackageVersionName(@Parameter("packageName") String pkgName) {
        return AppInfoUtils.getPackageVersionName(activity, pkgName);
    }

    @HandlerMethod
    public int getPackageVersionCode(@Parameter("packageName") String pkgName) {
        return AppInfoUtils.getPackageVersionCode(activity, pkgName);
    }

    @HandlerMethod
    public boolean isPackageInstalled(@Parameter("packageName") String pkgName) {
        // A package counts as installed exactly when AppInfoUtils returns package info for it.
        return AppInfoUtils.getPackageInfo(activity, pkgName) != null;
    }
}
