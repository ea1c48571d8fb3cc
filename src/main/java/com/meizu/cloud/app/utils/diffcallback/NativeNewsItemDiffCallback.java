package com.meizu.cloud.app.utils.diffcallback;

import com.meizu.cloud.app.request.structitem.NewsStructF7Item;

import java.util.List;

public class NativeNewsItemDiffCallback extends ItemDiffCallback<NewsStructF7Item> {

    public NativeNewsItemDiffCallback(List<NewsStructF7Item> oldList, List<NewsStructF7Item> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(NewsStructF7Item oldItem, NewsStructF7Item newItem) {
        return oldItem.id == newItem.id;
    }
}
