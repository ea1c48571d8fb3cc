package com.meizu.cloud.coupon.util;

import com.meizu.cloud.app.request.structitem.CouponStructItem;

import flyme.support.v7.util.DiffUtil;

import java.util.List;

public class CouponDiffCallback extends DiffUtil.Callback {

    private final List<CouponStructItem> oldList;
    private final List<CouponStructItem> newList;

    public CouponDiffCallback(List<CouponStructItem> oldList, List<CouponStructItem> newList) {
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
        CouponStructItem oldItem = oldList.get(oldItemPosition);
        CouponStructItem newItem = newList.get(newItemPosition);
        return oldItem != null && newItem != null && oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CouponStructItem oldItem = oldList.get(oldItemPosition);
        CouponStructItem newItem = newList.get(newItemPosition);
        return oldItem.collect == newItem.collect
                && oldItem.status == newItem.status
                && oldItem.total == newItem.total
                && oldItem.updateTime == newItem.updateTime;
    }
}
