/*
 * Shows recently used items as icons in a RecyclerView, each wrapped in an exposure-tracking
 * layout. setCards replaces the list with a full refresh, while animCards computes a DiffUtil
 * difference so RecyclerView can animate insertions, removals and moves. Binding loads the icon,
 * makes the icon the click target, and sets up exposure reporting that fires when the item's
 * visibility changes. The adapter is its own click listener: a click launches the item's quick app
 * by package name and reports the 1-based position.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentUsedAdapter extends BaseRecyclerAdapter<CardItemModel>
        implements BaseRecyclerAdapter.OnItemClickListener<CardItemModel> {
    /**
     * The adapter's own copy of the shown items; callers' lists are copied in, not kept.
     */
    private List<CardItemModel> mCards = new ArrayList<>();

    public RecentUsedAdapter(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);
        setOnItemClickListener(this);
    }

    public void setCards(List<CardItemModel> cards) {
        mCards.clear();
        mCards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * With nothing shown yet there is nothing to diff, so a full refresh is used.
     */
    public void animCards(List<CardItemModel> cards) {
        if (mCards.size() == 0) {
            setCards(cards);
        } else {
            // The diff must be computed before mCards is cleared, because ItemDiffCallback holds
            // mCards itself as the old list; updates are dispatched only once mCards holds the new
            // items, so RecyclerView reads the new data.
            DiffUtil.DiffResult diffResult =
                    DiffUtil.calculateDiff(new ItemDiffCallback(mCards, cards));
            mCards.clear();
            mCards.addAll(cards);
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    protected RecentUsedViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.multi_recent_used_item_view, parent, false);
        return new RecentUsedViewHolder(view, mQuickCardModel);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        RecentUsedViewHolder viewHolder = (RecentUsedViewHolder) holder;
        ((ThemeGlideImageView)viewHolder.imageView).xmlLoad(mCards.get(position).getImage());
        ((ThemeGlideImageView)viewHolder.imageView).setContentDescription(mCards.get(position).getTitle());
        viewHolder.bind(mCards.get(position), position);
        // Only the icon, not the whole row, responds to clicks.
        viewHolder.bindClickView(viewHolder.imageView);
        final IExposedItemView exposed = viewHolder.exposedView;
        exposed.setCardItemModel(mCards.get(position));
        // Exposure positions are 1-based, so index 0 is reported as 1.
        exposed.setExposedPosition(position + 1);
        exposed.onExposedUpdate();
        // On each visibility change, CardLifeHelper decides whether this item counts as exposed;
        // only when it returns true is onNormalCardExposed called.
        exposed.setRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override public void onVisibilityChanged(int visibility) {
                if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposed)) {
                    exposed.onNormalCardExposed();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mCards != null) ? mCards.size() : 0;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, View view, CardItemModel data, int position) {
        // A type of 1 sets the game flag on the launch request.
        boolean isGame = data.getType() == 1;

        // Unlike the rank list, this launches by package name rather than by deep link.
        QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                .packageName(data.getRpkPackageName())
                .launchEntry(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                .game(isGame)
                .build();
        QuickAppHelper.launch(mContext, quickAppRequest);
        StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, data, position + 1);
    }

    public class RecentUsedViewHolder extends BaseViewHolder {
        private ImageView imageView;
        private RelativeLayout container;
        private IExposedItemView exposedView;

        RecentUsedViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);
            // The row's root view must itself be an ExposedRelativeLayout; its card model is set
            // once here and not again on bind.
            exposedView = (ExposedRelativeLayout) itemView;
            exposedView.setQuickCardModel(quickCardModel);
            imageView = (ImageView) itemView.findViewById(R.id.img_recent_used);
            container = (RelativeLayout) itemView.findViewById(R.id.container_recent_used);
            // Sizes the container and the icon through ScreenAdaptUtil against the root layout.
            ScreenAdaptUtil.setAdaptLayoutParams(container, (ViewGroup) exposedView, -2, 45);
            ScreenAdaptUtil.setAdaptLayoutParams(imageView, (ViewGroup) exposedView, 40, 40);
        }

        /**
         * Also removes the exposure scroll listener set on bind.
         */
        @Override
        public void unbind() {
            super.unbind();
            if (exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
            }
        }
    }

    public class ItemDiffCallback extends DiffUtil.Callback {
        private List<CardItemModel> oldList;
        private List<CardItemModel> newList;

        ItemDiffCallback(List<CardItemModel> oldList, List<CardItemModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        /**
         * Both checks use equals, so an item whose equals result changes is treated as a removal
         * plus an insertion, never as an in-place change.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

}
