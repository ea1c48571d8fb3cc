package com.meizu.cloud.coupon.util;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.diffcallback.ItemDiffCallback;

import java.util.List;

public class CouponDiffCallback extends ItemDiffCallback<CouponStructItem> {

    public CouponDiffCallback(List<CouponStructItem> oldList, List<CouponStructItem> newList) {
        super(oldList, newList);
    }

    @Override
    protected boolean isSameItem(CouponStructItem oldItem, CouponStructItem newItem) {
        return oldItem.id == newItem.id;
    }

    @Override
    protected boolean isSameContents(CouponStructItem oldItem, CouponStructItem newItem) {
        return oldItem.collect == newItem.collect
                && oldItem.status == newItem.status
                && oldItem.total == newItem.total
                && oldItem.updateTime == newItem.updateTime;
    }
}
