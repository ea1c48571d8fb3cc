/*
 * Binds news items to NewsF7ItemVH rows built from the f7 block layout, and gives the holder the
 * owning fragment when the adapter can supply one.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.adapter.GameDetailNewsNativeAdapter;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class NewsItemViewBinder extends ItemViewBinder<NewsStructF7Item,NewsF7ItemVH> {

    @NonNull
    @Override
    public NewsF7ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater,
                                           @NonNull ViewGroup parent) {
        final  View view = inflater.inflate(R.layout.block_new_layout_f7,parent,false);
        return new NewsF7ItemVH(view,inflater.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull NewsF7ItemVH holder,
                                 @NonNull NewsStructF7Item item,int position) {
        // Only a GameDetailNewsNativeAdapter exposes a fragment; with any other adapter the holder
        // is updated without one. The fragment is set before update runs.
        if(getAdapter() instanceof GameDetailNewsNativeAdapter)
            holder.bindFragment(((GameDetailNewsNativeAdapter)getAdapter()).getFragment());
        holder.update(item,position);
    }
}
