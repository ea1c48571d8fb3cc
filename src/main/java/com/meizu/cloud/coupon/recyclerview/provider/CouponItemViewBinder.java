/*
 * Binds CouponStructItem rows to CouponItemViewHolder. Each new holder gets its own
 * GameCouponView, whose created view becomes the row view. Full binds store the item and redraw
 * it; binds with payloads store the item and do a partial update.
 */
package com.meizu.cloud.coupon.recyclerview.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.coupon.GameCouponView;
import com.meizu.cloud.coupon.recyclerview.viewholder.CouponItemViewHolder;

import java.util.List;

public class CouponItemViewBinder extends ItemViewBinder<CouponStructItem, CouponItemViewHolder> {

    @NonNull
    @Override
    public CouponItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        GameCouponView couponView;
        couponView = new GameCouponView();
        return new CouponItemViewHolder(couponView.createView(parent.getContext()), couponView);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponItemViewHolder holder, @NonNull CouponStructItem item, int position) {
        // The item must be stored first, because update reads the item held in the holder.
        holder.setItem(item);
        holder.update();
    }

    @Override
    public void onBindViewHolder(@NonNull CouponItemViewHolder holder, @NonNull CouponStructItem item, @NonNull List<Object> payloads, int position) {
        // Any non-empty payload list takes the partial path, whatever its contents; an empty list
        // goes to the superclass's payload handling.
        if(payloads.size() > 0) {
            holder.setItem(item);
            holder.updatePartial();
        } else {
            super.onBindViewHolder(holder, item, payloads, position);
        }
    }
}
