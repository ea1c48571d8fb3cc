// Stand-in for the update SDK's plugin check result (com.meizu.update.util.PluginUpdateInfo).
package com.meizu.update.util;

public class PluginUpdateInfo {
    public String mPluginName;
    public boolean mExistsUpdate;
    public String mVersionName;
}
