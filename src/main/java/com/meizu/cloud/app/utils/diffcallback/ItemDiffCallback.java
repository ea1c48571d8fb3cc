package com.meizu.cloud.app.utils.diffcallback;

import com.alibaba.fastjson.JSON;

import flyme.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diff of two item lists. Items whose serialized form is equal have the same contents; the
 * subclasses say which items are the same one.
 */
public abstract class ItemDiffCallback<T> extends DiffUtil.Callback {

    private final List<T> oldList;
    private final List<T> newList;

    protected ItemDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);
        return oldItem != null && newItem != null && isSameItem(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);
        return oldItem != null && newItem != null && isSameContents(oldItem, newItem);
    }

    protected boolean isSameItem(T oldItem, T newItem) {
        return sameContents(oldItem, newItem);
    }

    protected boolean isSameContents(T oldItem, T newItem) {
        return sameContents(oldItem, newItem);
    }

    static boolean sameContents(Object oldItem, Object newItem) {
        return oldItem == newItem || JSON.toJSONString(oldItem).equals(JSON.toJSONString(newItem));
    }
}
