/*
 * Item binder for the horizontal expand list: it inflates `info_r1_cn_expand_item` for each holder
 * and hands each bound `InfoR1C1Item` to the holder's `update`.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

/**
 * data binder.
 */
public class InfoR1CnExpandBinder extends
        ItemViewBinder<InfoR1C1Item, InfoR1CnExpandItemVH> {


    @NonNull
    @Override
    public InfoR1CnExpandItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself; true would add
        // it to the parent twice.
        View view = inflater.inflate(R.layout.info_r1_cn_expand_item, parent, false);
        return new InfoR1CnExpandItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoR1CnExpandItemVH holder, @NonNull InfoR1C1Item item, int position) {
        holder.update(item);
    }
}
