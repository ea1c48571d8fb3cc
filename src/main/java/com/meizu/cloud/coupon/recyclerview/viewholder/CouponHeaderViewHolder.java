/*
 * Holds the pinned header of the coupon list, showing the plain coupon string when the head count
 * is null or empty, and otherwise the count formatted into the coupon list count string.
 */
package com.meizu.cloud.coupon.recyclerview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class CouponHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private String count;
    private Context context;

    public CouponHeaderViewHolder(@NonNull Context context, @NonNull View itemView, @Nullable String head) {
        super(itemView);
        this.count = head;
        this.context = context;
        this.title = itemView.findViewById(R.id.coupon_recyclerview_header_title);
    }

    public void update() {
        // Example: a count of "5" gives coupon_list_count formatted with "5", while null or ""
        // gives R.string.coupon.
        title.setText(TextUtils.isEmpty(count) ? context.getString(R.string.coupon) : String.format(context.getString(R.string.coupon_list_count), count));
    }
}
