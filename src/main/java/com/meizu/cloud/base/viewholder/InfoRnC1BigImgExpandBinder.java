/*
 * Item binder that inflates `layout_info_middle` for each `InfoRnC1BigImgExpandItemVH` and
 * forwards every bound `InfoR1C1Item` to the holder's `update`.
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
public class InfoRnC1BigImgExpandBinder extends
        ItemViewBinder<InfoR1C1Item, InfoRnC1BigImgExpandItemVH> {


    @NonNull
    @Override
    public InfoRnC1BigImgExpandItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.layout_info_middle, parent, false);
        return new InfoRnC1BigImgExpandItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoRnC1BigImgExpandItemVH holder, @NonNull InfoR1C1Item item, int position) {
        holder.update(item);
    }
}
