package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.ActivityStructItem;

import java.util.List;

public class ActivityDiffCallback extends ItemDiffCallback<ActivityStructItem> {

    public ActivityDiffCallback(List<ActivityStructItem> oldList, List<ActivityStructItem> newList) {
        super(oldList, newList);
    }
}
