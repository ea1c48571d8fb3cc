/*
 * Item binder for ranked news cards: it inflates `info_rank_r1cn_item` and builds each holder with
 * the context it was constructed with, then passes each bound item to `update`.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class InfoRankRow1ColnBinder extends ItemViewBinder<InfoR1C1Item, InfoRankR1CnItemVH> {

    /**
     * Kept so that each created holder gets the same context for resources and formatting.
     */
    private Context context;


    public InfoRankRow1ColnBinder(Context context) {
        this.context = context;

    }
    @NonNull
    @Override
    public InfoRankR1CnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false; the RecyclerView adds the view to the parent itself.
        View view = inflater.inflate(R.layout.info_rank_r1cn_item, parent, false);
        return new InfoRankR1CnItemVH(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoRankR1CnItemVH holder, @NonNull InfoR1C1Item item, int position) {
        holder.update(item);
    }
}
