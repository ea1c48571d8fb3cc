package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.GiftCollectionItem;

import java.util.List;

public class WelfareGiftCollectionDiffCallback extends ItemDiffCallback<GiftCollectionItem> {

    public WelfareGiftCollectionDiffCallback(List<GiftCollectionItem> oldList, List<GiftCollectionItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(GiftCollectionItem oldItem, GiftCollectionItem newItem) {
        return oldItem.getId() == newItem.getId();
    }
}
