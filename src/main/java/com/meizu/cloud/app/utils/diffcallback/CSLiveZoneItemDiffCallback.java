package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;

import java.util.List;

public class CSLiveZoneItemDiffCallback extends ItemDiffCallback<CSLiveZonesStructItem> {

    public CSLiveZoneItemDiffCallback(List<CSLiveZonesStructItem> oldList, List<CSLiveZonesStructItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(CSLiveZonesStructItem oldItem, CSLiveZonesStructItem newItem) {
        return oldItem.gameId == newItem.gameId;
    }
}
