/*
 * Creates and binds rows for AppAdStructItem entries in a multitype adapter. Each new holder
 * inflates ad_r1_cn_item and takes the click listener set at that moment, and each bind forwards
 * the item to the holder's update.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class AdR1CnBinder extends ItemViewBinder<AppAdStructItem, AdR1CnItemVH> {

    /**
     * Set by the owning view holder. Holders created before it is set keep null.
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener;

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @NonNull
    @Override
    public AdR1CnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.ad_r1_cn_item, parent, false);
        // The listener is handed over at creation, so a later setOnChildClickListener does not
        // reach holders that already exist.
        return new AdR1CnItemVH(view, onChildClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull AdR1CnItemVH holder,
                                    @NonNull AppAdStructItem item, int position) {
        holder.update(item);
    }
}
