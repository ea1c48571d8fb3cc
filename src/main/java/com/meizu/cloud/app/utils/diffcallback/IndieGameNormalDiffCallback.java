package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.List;

public class IndieGameNormalDiffCallback extends ItemDiffCallback<AppStructItem> {

    public IndieGameNormalDiffCallback(List<AppStructItem> oldList, List<AppStructItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(AppStructItem oldItem, AppStructItem newItem) {
        return oldItem.id == newItem.id;
    }
}
