package com.meizu.cloud.app.block.customblock;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public class MineAppItem extends AbsBlockItem {
    public String updateAppInfo;
    public String usageStats;
}
