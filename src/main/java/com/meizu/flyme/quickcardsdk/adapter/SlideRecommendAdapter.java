/*
 * Feeds a horizontal list of recommended entries to a RecyclerView, each drawn from one layout
 * whose root view is also its exposure container. setItems copies the given list into an
 * adapter-owned list. onBindItemViewHolder fills each view, tints it from the item's colour, adds
 * a category tag and wires an exposure listener. Clicks come back through onItemClick to
 * handleItemClick, which launches the entry as a quick app and records a click statistic. The
 * optional CardConfig, set separately, can override the button label.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.ColorUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

public class SlideRecommendAdapter extends BaseRecyclerAdapter<CardItemModel> implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Adapter-owned and never reassigned; setItems replaces its contents, so later changes to the
     * caller's list are not seen.
     */
    private List<CardItemModel> items = new ArrayList<>();

    /**
     * Optional; while null, bindings keep each item's own button text.
     */
    private com.meizu.flyme.quickcardsdk.config.CardConfig cardConfig;

    public SlideRecommendAdapter(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);

        this.setOnItemClickListener(this);
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    /**
     * Copies the elements so the adapter keeps its own snapshot; a null argument makes addAll
     * throw.
     */
    public void setItems(List<CardItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every position uses the same layout and holder.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_slide_recommend_item_view, parent, false);
        return new SlideRecommendViewHolder(itemView, mQuickCardModel);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        SlideRecommendViewHolder mHolder = (SlideRecommendViewHolder) holder;
        CardItemModel data = items.get(position);

        ((ThemeGlideImageView) mHolder.iconView).xmlLoad(data.getImage());
        mHolder.iconView.setContentDescription(data.getTitle());

        // An empty colour leaves the background and button text colour as the layout or an earlier
        // bind left them. Otherwise the same parsed colour fills the background and tints the
        // button text.
        if (!StringUtil.isEmpty(data.getBgColor())) {
            ((GradientDrawable) mHolder.bgView.getBackground()).setColor(ColorUtil.parseColor(data.getBgColor()));
            mHolder.btnView.setTextColor(ColorUtil.parseColor(data.getBgColor()));
        }
        mHolder.bgView.setContentDescription(data.getTitle());
        mHolder.btnView.setText(data.getButtonActionName());
        mHolder.titleView.setText(data.getTitle());
        mHolder.playNumView.setText(data.getPlayerNum());

        // A non-empty configured label replaces the item's own button text.
        if (cardConfig != null && !TextUtils.isEmpty(cardConfig.getBtnActionName())) {
            mHolder.btnView.setText(cardConfig.getBtnActionName());
        }

        // Category ids 1 to 10 map to a tag drawable; any other id leaves the tag view unchanged.
        Drawable mDrawable = getTagDrawable(data.getCategoryId());
        if (mDrawable != null) {
            mHolder.tagView.setImageDrawable(mDrawable);
        }

        holder.bind(data, position);
        // The whole item view is clickable, so a tap anywhere reaches handleItemClick through
        // onItemClick.
        holder.bindClickView(holder.itemView);

        final IExposedItemView exposedView = mHolder.itemContainer;
        exposedView.setCardItemModel(data);
        // Exposure positions are 1-based, matching the click report: position 2 is reported as 3.
        exposedView.setExposedPosition(position + 1);
        exposedView.onExposedUpdate();
        exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onVisibilityChanged(int percent) {
                if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                    exposedView.onNormalCardExposed();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Launches the item's action URL with its minimum platform version and a source channel
     * derived from the card's long place id, then reports the click with a 1-based position.
     */
    public void handleItemClick(BaseViewHolder holder, View view, CardItemModel data, int position) {
        QuickAppRequest appRequest = new QuickAppRequest.Builder()
                .deepLink(data.getActionUrl())
                .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
        QuickAppHelper.launch(mContext, data.getMinPlatformVersion(), appRequest);

        StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, data, position + 1);
    }

    /**
     * Returns null for ids outside 1 to 10, which the caller treats as no tag.
     */
    private Drawable getTagDrawable(int tagIndex) {
        switch (tagIndex) {
            case 1:
                return mContext.getResources().getDrawable(R.drawable.tag_1);
            case 2:
                return mContext.getResources().getDrawable(R.drawable.tag_2);
            case 3:
                return mContext.getResources().getDrawable(R.drawable.tag_3);
            case 4:
                return mContext.getResources().getDrawable(R.drawable.tag_4);
            case 5:
                return mContext.getResources().getDrawable(R.drawable.tag_5);
            case 6:
                return mContext.getResources().getDrawable(R.drawable.tag_6);
            case 7:
                return mContext.getResources().getDrawable(R.drawable.tag_7);
            case 8:
                return mContext.getResources().getDrawable(R.drawable.tag_8);
            case 9:
                return mContext.getResources().getDrawable(R.drawable.tag_9);
            case 10:
                return mContext.getResources().getDrawable(R.drawable.tag_10);
            default:
                break;
        }
        return null;
    }

    /**
     * Gives every position its own view type, so a recycled holder is only offered back to a
     * position of the same index and styling from another position cannot carry over.
     */
    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    public class SlideRecommendViewHolder extends BaseViewHolder {

        private final IExposedItemView itemContainer;
        private final ImageView iconView;
        private final View bgView;
        private final ImageView tagView;
        private final TextView playNumView;
        private final TextView btnView;
        private final TextView titleView;

        public SlideRecommendViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);

            // The root view itself is the exposure container, so the layout root must implement
            // IExposedItemView.
            itemContainer = (IExposedItemView) itemView;
            itemContainer.setQuickCardModel(quickCardModel);
            iconView = (ImageView) itemView.findViewById(R.id.img_slide_recommend_icon);
            bgView = itemView.findViewById(R.id.view_slide_recommend_bg);
            tagView = (ImageView) itemView.findViewById(R.id.img_slide_recommend_tag);
            playNumView = (TextView) itemView.findViewById(R.id.tv_slide_recommend_play_num);
            btnView = (TextView) itemView.findViewById(R.id.tv_slide_recommend_btn);
            titleView = (TextView) itemView.findViewById(R.id.tv_slide_recommend_title);
        }

        @Override
        public void unbind() {
            super.unbind();
            if (itemContainer != null) {
                // Clears the scroll listener so a recycled view stops reporting through the
                // closure from its previous bind.
                itemContainer.setRecyclerScrollListener(null);
            }
        }
    }

    @Override
    public void onItemClick(BaseViewHolder holder, View view, Object data, int position) {
        handleItemClick(holder, view, (CardItemModel) data, position);
    }
}
