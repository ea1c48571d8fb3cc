/*
 * Formats a custom-scheme details link; none of the arguments are encoded, and a null string shows
 * up as null.
 */
package com.meizu.flyme.appcenter.appcentersdk;

public class DetailsUrl {
    /**
     * @param sourceApkName 来源apk包名
     * @param sourceInfo 来源信息
     */
    public static final String buildDetailsUrl(String packageName, long appId, String sourceApkName, String sourceInfo) {
      return String.format("mstore://details?package_name=%s&app_id=%d&source_apkname=%s&source_info=%s",
              packageName, appId, sourceApkName, sourceInfo);
    }
}
