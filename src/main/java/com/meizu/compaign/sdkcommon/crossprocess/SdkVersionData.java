package com.meizu.compaign.sdkcommon.crossprocess;

import android.content.Context;
import android.text.TextUtils;

/**
 * SDK version of this app, read by other apps through {@link SdkProvider}.
 */
public class SdkVersionData {
    @ProviderParam
    public static final int SDK_VERSION_CODE = 24070000;

    @ProviderParam
    public static final String SDK_VERSION_NAME = "2.4.7";

    /**
     * @return the SDK version code of the package, 0 when it has no SDK
     */
    public static int getPackageSdkVersionCode(Context context, String packageName) {
        String value = getValue(context, packageName, "SDK_VERSION_CODE");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the SDK version name of the package, null when it has no SDK
     */
    public static String getPackageSdkVersionName(Context context, String packageName) {
        return getValue(context, packageName, "SDK_VERSION_NAME");
    }

    private static String getValue(Context context, String packageName, String fieldName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return SdkProvider.getPackageClassFieldValue(context, packageName, SdkVersionData.class.getName(), fieldName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
