package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;

import java.util.List;

public class WelfareGiftAdDiffCallback extends ItemDiffCallback<WelfareGiftAdStructItem> {

    public WelfareGiftAdDiffCallback(List<WelfareGiftAdStructItem> oldList, List<WelfareGiftAdStructItem> newList) {
        super(oldList, newList);
    }
}
