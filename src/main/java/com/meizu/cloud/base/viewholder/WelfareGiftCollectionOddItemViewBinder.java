/*
 * Binds a gift collection entry exactly as the even-row binder does, but inflates the odd-row
 * layout. It reuses that binder's holder, so the odd layout must provide the root, icon and title
 * ids the holder looks up.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class WelfareGiftCollectionOddItemViewBinder
        extends ItemViewBinder<GiftCollectionItem, WelfareGiftCollectionEvenItemViewBinder.WelfareGiftCollectionItemViewHolder> {

    @NonNull
    @Override
    public WelfareGiftCollectionEvenItemViewBinder.WelfareGiftCollectionItemViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Only the layout differs from the even binder; update does the exposure, image, title and
        // click handling.
        return new WelfareGiftCollectionEvenItemViewBinder.WelfareGiftCollectionItemViewHolder(inflater
                .inflate(R.layout.game_welfare_gift_collection_odd_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftCollectionEvenItemViewBinder.WelfareGiftCollectionItemViewHolder holder,
                                    @NonNull GiftCollectionItem item, int postion) {
        holder.update(item, postion);
    }

}
