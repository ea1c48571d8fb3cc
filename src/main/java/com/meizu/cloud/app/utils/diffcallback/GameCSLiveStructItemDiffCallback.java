package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;

import java.util.List;

public class GameCSLiveStructItemDiffCallback extends ItemDiffCallback<GameCSLiveStructItem> {

    public GameCSLiveStructItemDiffCallback(List<GameCSLiveStructItem> oldList, List<GameCSLiveStructItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(GameCSLiveStructItem oldItem, GameCSLiveStructItem newItem) {
        return oldItem.id == newItem.id;
    }
}
