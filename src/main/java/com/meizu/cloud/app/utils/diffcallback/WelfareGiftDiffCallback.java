package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;

import java.util.List;

public class WelfareGiftDiffCallback extends ItemDiffCallback<WelfareGiftStructItem> {

    public WelfareGiftDiffCallback(List<WelfareGiftStructItem> oldList, List<WelfareGiftStructItem> newList) {
        super(oldList, newList);
    }
}
