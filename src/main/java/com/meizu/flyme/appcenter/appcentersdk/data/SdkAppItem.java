package com.meizu.flyme.appcenter.appcentersdk.data;

import androidx.annotation.Keep;

/**
 * An app as the app store lists it to the SDK: parsed from its JSON answer, and sent back with
 * exposure and batch-install requests.
 */
@Keep
public class SdkAppItem {
    public int id;
    public String name;
    public String package_name;
    public int version_code;
    public String version_name;
    public String icon;
    public long size;
}
