package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.EvaluateStructItem;

import java.util.List;

public class EvaluateItemDiffCallback extends ItemDiffCallback<EvaluateStructItem> {

    public EvaluateItemDiffCallback(List<EvaluateStructItem> oldList, List<EvaluateStructItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(EvaluateStructItem oldItem, EvaluateStructItem newItem) {
        return oldItem.id == newItem.id;
    }
}
