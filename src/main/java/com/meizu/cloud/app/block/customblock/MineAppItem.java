package com.meizu.cloud.app.block.customblock;

import android.app.usage.UsageStats;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;

public class MineAppItem extends AbsBlockItem {
    public ServerUpdateAppInfo updateAppInfo;
    public UsageStats usageStats;

    public long traffic;

    public MineAppItem(ServerUpdateAppInfo updateAppInfo, UsageStats usageStats, long traffic) {
        this.updateAppInfo = updateAppInfo;
        this.usageStats = usageStats;
        this.traffic = traffic;
    }
}
