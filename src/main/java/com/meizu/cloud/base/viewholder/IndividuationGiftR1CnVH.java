/*
 * Shows an IndividuationGiftR1CnBlock as a nested RecyclerView list of IndividuationGiftVO items,
 * using the adapter inherited from CommonRownColnVH, where an IndividuationGiftR1CnBinder is
 * registered for that type. updateRecyclerView fills an empty adapter with a full refresh. When
 * the adapter already holds data, it diffs the old list against the new one with DiffCallBack,
 * which matches items by app_id and compares counts and per-gift fields. configureRecyclerView
 * sets the top padding and the spacing decoration.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.IndividuationGiftR1CnBlock;
import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.util.WindowUtil;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IndividuationGiftR1CnVH extends CommonRownColnVH<IndividuationGiftR1CnBlock> {

    private IndividuationGiftR1CnBinder binder;

    /**
     * Registers the binder on the superclass's adapter, so each VO in block.data is bound with
     * this controller and fromApp.
     */
    public IndividuationGiftR1CnVH(View itemView, @NonNull Context context,
            @NonNull RecyclerView.LayoutManager layoutManager, ViewController controller, String fromApp) {
        super(itemView, context, layoutManager);
        if (binder == null) {
            binder = new IndividuationGiftR1CnBinder(controller, fromApp);
        }
        adapter.register(IndividuationGiftVO.class, binder);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, IndividuationGiftR1CnBlock block) {
        // Any null argument makes this a no-op.
        if (recyclerView == null || adapter == null || block == null) {
            return;
        }
        // A null or empty data list returns early and leaves the items already shown in place.
        if (block.data == null || block.data.size() <= 0) {
            return;
        }

        // The diff is computed against the adapter's current list before that list is replaced;
        // detectMoves is true, so a reordered app_id is reported as a move.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            DiffUtil.Callback callback = new DiffCallBack((List) adapter.getData(), block.data);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
            diffResult.dispatchUpdatesTo(adapter);
            adapter.setData(block.data);
        } else {
            // On the first fill there is nothing to diff against, so the whole list is refreshed.
            adapter.setData(block.data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The position refers to the nested list, and notifyItemChanged makes that one item bind
     * again.
     */
    public void updateItem(int visibleGiftPosition) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemChanged(visibleGiftPosition);
    }

    /**
     * Reports a change when the sizes differ or when any index holds a different app_id; for
     * example, [1, 2] against [2, 1] is a change.
     */
    private boolean isDiff(List<IndividuationGiftVO> oldItemList, List<IndividuationGiftVO> newItemList) {
        if (oldItemList == null && newItemList != null && newItemList.size() > 0) {
            return true;
        }
        if (oldItemList.size() != newItemList.size()) {
            return true;
        }
        for (int i = 0; i < oldItemList.size(); i++) {
            if (oldItemList.get(i).app_id != newItemList.get(i).app_id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        Context context = recyclerView.getContext();
        int itemSpace = WindowUtil.dip2px(context, 3f);
        int leftSpace = WindowUtil.dip2px(context, 16f);
        int rightSpace = leftSpace;
        recyclerView.setPadding(recyclerView.getPaddingStart(), WindowUtil.dip2px(context, 3f),
                recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, leftSpace, rightSpace));
    }

    /**
     * Null lists are replaced with empty ones, so the list sizes come out as 0 instead of failing.
     */
    private static class DiffCallBack extends DiffUtil.Callback {

        private List<IndividuationGiftVO> oldData;
        private List<IndividuationGiftVO> newData;

        public DiffCallBack(List<IndividuationGiftVO> oldData, List<IndividuationGiftVO> newData) {
            this.oldData = (oldData == null) ? new ArrayList<>() : oldData;
            this.newData = (newData == null) ? new ArrayList<>() : newData;
        }

        @Override
        public int getOldListSize() {
            return oldData == null ? 0 : oldData.size();
        }

        @Override
        public int getNewListSize() {
            return newData == null ? 0 : newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            long oldId = oldData.get(oldItemPosition).app_id;
            long newId = newData.get(newItemPosition).app_id;
            if (oldId != newId) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            IndividuationGiftVO oldVO = oldData.get(oldItemPosition);
            IndividuationGiftVO newVO = newData.get(newItemPosition);
            if (oldVO.incr_activity_count != newVO.incr_activity_count) {
                return false;
            }
            if (oldVO.incr_gift_count != newVO.incr_gift_count) {
                return false;
            }
            if (oldVO.incr_mgcGift_count != newVO.incr_mgcGift_count) {
                return false;
            }

            List<Gift> oldGifts = oldVO.incr_gifts;
            List<Gift> newGifts = newVO.incr_gifts;
            // The lists must be null on both sides or on neither side, and two null lists count as
            // equal.
            if ((oldGifts == null) != (newGifts == null)
                    || (oldGifts != null && oldGifts.size() != newGifts.size())) {
                return false;
            }
            if (oldGifts != null) {
                for (int i = 0; i < oldGifts.size(); i++) {
                    if (!isSameGift(oldGifts.get(i), newGifts.get(i))) {
                        return false;
                    }
                }
            }

            List<Gift> oldMgcGifts = oldVO.mgc_gifts;
            List<Gift> newMgcGifts = newVO.mgc_gifts;
            if ((oldMgcGifts == null) != (newMgcGifts == null)
                    || (oldMgcGifts != null && oldMgcGifts.size() != newMgcGifts.size())) {
                return false;
            }
            if (oldMgcGifts != null) {
                for (int i = 0; i < oldMgcGifts.size(); i++) {
                    if (!isSameGift(oldMgcGifts.get(i), newMgcGifts.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * The fields are compared in order, and the first difference returns false. Any change in
         * wash, take, completion or tag fields therefore makes the item rebind.
         */
        private boolean isSameGift(Gift oldGift, Gift newGift) {
            if (oldGift.getId() != newGift.getId()) {
                return false;
            }
            if (oldGift.getCode() != newGift.getCode()) {
                return false;
            }
            if (oldGift.getTake_satus() != newGift.getTake_satus()) {
                return false;
            }
            if (oldGift.isWash() != newGift.isWash()) {
                return false;
            }
            if (oldGift.isWash_switch() != newGift.isWash_switch()) {
                return false;
            }
            if (oldGift.getWash_times() != newGift.getWash_times()) {
                return false;
            }
            if (oldGift.getGift_activity_tag() != newGift.getGift_activity_tag()) {
                return false;
            }
            if (oldGift.getComplete_status() != newGift.getComplete_status()) {
                return false;
            }
            if (oldGift.getWash_time_limit() != newGift.getWash_time_limit()) {
                return false;
            }
            return true;
        }
    }
}
