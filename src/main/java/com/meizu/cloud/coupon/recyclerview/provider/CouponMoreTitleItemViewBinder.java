/*
 * Shows a "more coupons" title row for a CouponStructItem, with text formatted from the item's
 * total. A tap posts a JumpToWelfareDetailEvent on the Bus carrying the item, its game id as a
 * string and a bundle with welfare_from_tag set to true. The holder finds its views once and sets
 * the background and text colours in code when it is created, so each bind only sets the text and
 * the click listener.
 */
package com.meizu.cloud.coupon.recyclerview.provider;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class CouponMoreTitleItemViewBinder extends ItemViewBinder<CouponStructItem, CouponMoreTitleItemViewBinder.CouponMoreTitleVH> {
    @NonNull
    @Override
    public CouponMoreTitleVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CouponMoreTitleVH(inflater.inflate(R.layout.game_common_recyclerview_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponMoreTitleVH holder, @NonNull CouponStructItem item, int position) {
        holder.update(item,position);
    }

    /**
     * The context is taken from the row view once and reused for colours and string formatting in
     * every bind.
     */
    static class CouponMoreTitleVH extends RecyclerView.ViewHolder {
        private TextView title;
        private LinearLayout root;
        private Context context;

        public CouponMoreTitleVH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            initView(itemView);
        }

        private void initView(View itemView) {
            root= itemView.findViewById(R.id.root);
            title = itemView.findViewById(androidx.media.R.id.title);
            initViewCustomParams();
        }
        private void initViewCustomParams() {
            // The colours do not depend on the item, so they are applied once per holder rather
            // than on every bind.
            root.setBackgroundColor(ContextCompat.getColor(context, com.meizu.open.pay.R.color.white));
            title.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        }

        public void update(@NonNull final CouponStructItem item, int position) {
            // The item's total fills the placeholder in the description string, for example total
            // 12 goes into welfare_activity_coupons_more_description.
            title.setText(context.getResources().getString(R.string.welfare_activity_coupons_more_description, item.total)
            );
            // Each bind replaces the previous listener, so a recycled row always posts the item it
            // currently shows, which the listener captures as a final reference.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpToWelfareDetailEvent jumpToWelfareDetailEvent = new JumpToWelfareDetailEvent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("welfare_from_tag",true);
                    jumpToWelfareDetailEvent.id = String.valueOf(item.gameId);
                    jumpToWelfareDetailEvent.bundle = bundle;
                    jumpToWelfareDetailEvent.structItem = item;
                    // The tap does no navigation itself; it only posts the event, and whatever
                    // handles JumpToWelfareDetailEvent acts on it.
                    Bus.get().post(jumpToWelfareDetailEvent);
                }
            });
        }
    }
}
