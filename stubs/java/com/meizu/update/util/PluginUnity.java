// Stand-in for the update SDK's plugin entry (com.meizu.update.util.PluginUnity).
package com.meizu.update.util;

public class PluginUnity {
    private final String pluginPackageName;
    private final int versionCode;

    public PluginUnity(String pluginPackageName, int versionCode) {
        this.pluginPackageName = pluginPackageName;
        this.versionCode = versionCode;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
