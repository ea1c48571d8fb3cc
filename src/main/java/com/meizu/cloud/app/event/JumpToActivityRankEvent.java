package com.meizu.cloud.app.event;

import com.meizu.cloud.app.block.structitem.TitleItem;

public class JumpToActivityRankEvent {
    public TitleItem titleItem;
}
