/*
 * Exposes a fixed integer version code through a static getter.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

public class BuildVersion {
    private static final int VERSION_CODE = 11000004;

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
