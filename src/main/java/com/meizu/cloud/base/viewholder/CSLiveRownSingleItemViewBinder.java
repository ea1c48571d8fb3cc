/*
 * Lets the multitype list show single live entries. Each row inflates block_cs_live_rown_single
 * without attaching it to the parent, since the RecyclerView attaches rows itself.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveRownSingleItemViewBinder extends ItemViewBinder<GameCSLiveStructItem, CSLiveSingleVH> {

    @NonNull
    @Override
    public CSLiveSingleVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CSLiveSingleVH(inflater.inflate(R.layout.block_cs_live_rown_single,parent,false),inflater.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull CSLiveSingleVH holder, @NonNull GameCSLiveStructItem item, int position) {
        // This calls the item-level overload, which skips the block-level padding step.
        holder.update(item);
    }
}
