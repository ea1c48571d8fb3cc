/*
 * Item animator that lets six view-holder types be rebound in place when their item changes, and
 * that starts their own block animation during a change animation. The pre-layout and post-layout
 * records both capture the holder's block item through ChangeHolderInfo. animateChange reads those
 * two records, and when both hold a block item it asks the new holder to start its animation if
 * the holder implements AppBlockCallback. The default change animation then runs as usual.
 */
package com.meizu.cloud.base.viewholder.itemanimation;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.Row1Col3VerForSubscribeVH;
import com.meizu.cloud.base.viewholder.Row1Col3VerVH;
import com.meizu.cloud.base.viewholder.Row1Col4VerVH;
import com.meizu.cloud.base.viewholder.RowNCol3VH;
import com.meizu.cloud.base.viewholder.SingleRowForSubscribeVH;
import com.meizu.cloud.base.viewholder.SingleRowVH;
import com.meizu.cloud.base.viewholder.callback.AppBlockCallback;

import flyme.support.v7.widget.DefaultItemAnimator;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class RecyclerAnimatior extends DefaultItemAnimator {

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // Returning true makes RecyclerView update these six holder types in place instead of
        // binding a second holder, so animateChange receives the same holder as old and new; every
        // other type gets false whatever the payloads.
        if (viewHolder instanceof SingleRowVH
                || viewHolder instanceof Row1Col3VerForSubscribeVH
                || viewHolder instanceof Row1Col3VerVH
                || viewHolder instanceof Row1Col4VerVH
                || viewHolder instanceof SingleRowForSubscribeVH
                || viewHolder instanceof RowNCol3VH) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder, int changeFlags, @NonNull List<Object> payloads) {
        // A fresh record is built on every call, and changeFlags and payloads are ignored. The
        // record therefore holds only the holder's bounds and, for the listed types, its block
        // item.
        ChangeHolderInfo changeHolderInfo = new ChangeHolderInfo();
        changeHolderInfo.setFrom(viewHolder);
        return changeHolderInfo;
    }

    @NonNull
    @Override
    public ItemHolderInfo recordPostLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder) {
        ChangeHolderInfo changeHolderInfo = new ChangeHolderInfo();
        changeHolderInfo.setFrom(viewHolder);
        return changeHolderInfo;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        // These casts rely on the two record methods above, which only ever build ChangeHolderInfo
        // instances.
        ChangeHolderInfo from = (ChangeHolderInfo) preInfo;
        ChangeHolderInfo to = (ChangeHolderInfo) postInfo;
        // A block item is non-null only for the listed holder types whose getAbsBlockItem returned
        // one. Both branches end in the default change animation, so this check only decides
        // whether the holder's own animation is added.
        if (from.blockItem != null && to.blockItem != null) {
            BaseVH baseVH = (BaseVH) newHolder;
            // Only holders that also implement AppBlockCallback get the call, with the block item
            // read from the new holder at this moment.
            if(baseVH instanceof AppBlockCallback){
                ((AppBlockCallback)baseVH).startAnim(baseVH.getAbsBlockItem());
            }
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        }
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    /**
     * Layout record that also keeps the holder's block item; the superclass setFrom still fills in
     * the bounds.
     */
    private class ChangeHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {

        AbsBlockItem blockItem;

        @Override
        public ItemHolderInfo setFrom(RecyclerView.ViewHolder holder) {
            // Any other holder type leaves blockItem null, and animateChange then skips the
            // callback.
            if (holder instanceof SingleRowVH
                    || holder instanceof Row1Col3VerForSubscribeVH
                    || holder instanceof Row1Col3VerVH
                    || holder instanceof Row1Col4VerVH
                    || holder instanceof SingleRowForSubscribeVH
            || holder instanceof RowNCol3VH) {
                BaseVH baseVH = (BaseVH) holder;
                blockItem = baseVH.getAbsBlockItem();
            }
            return super.setFrom(holder);
        }
    }

}
