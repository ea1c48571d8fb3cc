package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;

import java.util.List;

public class WelfareActivityAdDiffCallback extends ItemDiffCallback<WelfareActivityAdStructItem> {

    public WelfareActivityAdDiffCallback(List<WelfareActivityAdStructItem> oldList, List<WelfareActivityAdStructItem> newList) {
        super(oldList, newList);
    }
}
