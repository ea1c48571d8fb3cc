// Stand-in for the update SDK's server client (com.meizu.update.ServerManager): there is no update server, so every plugin is up to date.
package com.meizu.update;

import android.content.Context;

import com.meizu.update.util.PluginUnity;
import com.meizu.update.util.PluginUpdateConfig;
import com.meizu.update.util.PluginUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerManager {

    public static List<PluginUpdateInfo> checkUpdateForPlugin(Context context, PluginUpdateConfig config) {
        List<PluginUpdateInfo> infos = new ArrayList<>();
        for (PluginUnity unity : config.getPluginUnities()) {
            PluginUpdateInfo info = new PluginUpdateInfo();
            info.mPluginName = unity.getPluginPackageName();
            info.mExistsUpdate = false;
            infos.add(info);
        }
        return infos;
    }
}
