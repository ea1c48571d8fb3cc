/*
 * Contract for attaching coupon behaviour to a RecyclerView and adapter pair, with a cancel hook.
 */
package com.meizu.cloud.coupon.business;

import androidx.annotation.NonNull;

import flyme.support.v7.widget.RecyclerView;

public interface ICouponRecyclerViewDecorator<R extends RecyclerView, D extends RecyclerView.Adapter>{

    void attach(@NonNull R recyclerView, @NonNull D adapter);
    void cancel();

}
