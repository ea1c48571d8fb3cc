/*
 * Binds a gift collection section header by inflating the bottom-margin section layout and reusing
 * the plain section binder's holder. Its update sets the title from the item's tag, so this layout
 * must contain the title id.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class WelfareGiftCollectionSectionBottomMarginViewBinder
        extends ItemViewBinder<GiftCollectionItem, WelfareGiftCollectionSectionViewBinder.WelfareGiftCollectionSectionViewHolder> {

    @NonNull
    @Override
    public WelfareGiftCollectionSectionViewBinder.WelfareGiftCollectionSectionViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The only difference from WelfareGiftCollectionSectionViewBinder is the inflated layout.
        return new WelfareGiftCollectionSectionViewBinder.WelfareGiftCollectionSectionViewHolder(inflater
                .inflate(R.layout.game_welfare_gift_collection_bottom_margin_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftCollectionSectionViewBinder.WelfareGiftCollectionSectionViewHolder holder,
                                    @NonNull GiftCollectionItem item, int position) {
        holder.update(item, position);
    }

}
