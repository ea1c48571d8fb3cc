// Stand-in for the update SDK's plugin check callback (com.meizu.update.component.PluginCheckListener).
package com.meizu.update.component;

import com.meizu.update.util.PluginUpdateInfo;

import java.util.List;

public interface PluginCheckListener {
    void onCheckEnd(int code, List<PluginUpdateInfo> infos);
}
