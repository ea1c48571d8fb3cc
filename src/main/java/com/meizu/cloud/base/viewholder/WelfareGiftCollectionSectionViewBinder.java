/*
 * Binds a gift collection section header: inflates the section layout and sets its title from the
 * item's tag. The nested holder is package-visible and is also used by
 * WelfareGiftCollectionSectionBottomMarginViewBinder, so both layouts must supply the ids it looks
 * up.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.request.structitem.GiftCollectionItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareGiftCollectionSectionViewBinder
        extends ItemViewBinder<GiftCollectionItem, WelfareGiftCollectionSectionViewBinder.WelfareGiftCollectionSectionViewHolder> {

    @NonNull
    @Override
    public WelfareGiftCollectionSectionViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WelfareGiftCollectionSectionViewHolder(inflater
                .inflate(R.layout.game_welfare_gift_collection_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftCollectionSectionViewHolder holder,
                                    @NonNull GiftCollectionItem item, int position) {
        holder.update(item, position);
    }

    /**
     * Shared by both section binders, whose layouts each need root and title ids.
     */
    static class WelfareGiftCollectionSectionViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout root;
        private TextView title;
        private Context context;

        public WelfareGiftCollectionSectionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            initView(itemView);
        }

        private void initView(View view) {
            root = view.findViewById(R.id.root);
            title = view.findViewById(R.id.title);
        }

        /**
         * The title shows the item's tag, not its name; the position is not used.
         */
        public void update(@NonNull final GiftCollectionItem item, int postion) {
            title.setText(item.getTag());
        }

    }

}
