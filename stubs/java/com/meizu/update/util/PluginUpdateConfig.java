// Stand-in for the update SDK's plugin check settings (com.meizu.update.util.PluginUpdateConfig).
package com.meizu.update.util;

import java.util.ArrayList;
import java.util.List;

public class PluginUpdateConfig {
    private final List<PluginUnity> pluginUnities;
    private final long checkInterval;

    /** checkInterval in milliseconds. */
    public PluginUpdateConfig(List<PluginUnity> pluginUnities, long checkInterval) {
        this.pluginUnities = pluginUnities == null ? new ArrayList<PluginUnity>() : pluginUnities;
        this.checkInterval = checkInterval;
    }

    public List<PluginUnity> getPluginUnities() {
        return pluginUnities;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    /** The plugins' package names, joined by commas. */
    public String getPluginPackageNames() {
        StringBuilder sb = new StringBuilder();
        for (PluginUnity unity : pluginUnities) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(unity.getPluginPackageName());
        }
        return sb.toString();
    }

    /** Each plugin as package:versionCode, joined by commas. */
    public String getPluginServicesDesc() {
        StringBuilder sb = new StringBuilder();
        for (PluginUnity unity : pluginUnities) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(unity.getPluginPackageName()).append(':').append(unity.getVersionCode());
        }
        return sb.toString();
    }
}
