/*
 * Shows a ranked list of CardItemModel rows in a RecyclerView: the first three rows carry rank
 * images and later rows a rank number, each with icon, title, subtitle, description and action
 * button. Items come in through setItems, which refreshes the whole list. An optional CardConfig
 * can resize the button, replace its label and change the title typeface, and the constructor's
 * colors recolor the button. The adapter registers itself as its own item click listener, so a
 * click on any bound row launches that item's deep link through QuickAppHelper and reports the
 * click with its 1-based position.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<CardItemModel>
        implements BaseRecyclerAdapter.OnItemClickListener {
    private List<CardItemModel> items;
    /**
     * Zero means keep the button colors from the layout; any other value replaces them on each
     * bind.
     */
    private int backgroundColor, textColor;
    private CardConfig cardConfig;

    /**
     * Raw-typed callback from BaseRecyclerAdapter; the data is cast to CardItemModel and handed to
     * onCardClick.
     */
    @Override
    public void onItemClick(BaseViewHolder viewHolder, View view, Object data, int position) {
        onCardClick(viewHolder, view, (CardItemModel) data, position);
    }

    public RankAdapter(Context context, QuickCardModel quickCardModel, int background, int color) {
        super(context, quickCardModel);
        items = new ArrayList<>();
        // Registering itself here means every row click ends in onCardClick without outside
        // wiring.
        setOnItemClickListener(this);
        backgroundColor = background;
        textColor = color;
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    /**
     * Copies the caller's items and refreshes every row.
     */
    public void setItems(List<CardItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    protected RankViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.multi_row_item_limitless_rank_layout, parent, false);

        return new RankViewHolder(view);

    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        RankViewHolder viewHolder = (RankViewHolder) holder;

        // Positions 0 to 2 show the drawables rank_0 to rank_2 and hide the number; for example,
        // position 5 instead shows the text 6.
        switch (position){
            case 0:
                viewHolder.rankImageView.setImageResource(R.drawable.rank_0);
                viewHolder.rankImageView.setVisibility(View.VISIBLE);
                viewHolder.rankTextView.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.rankImageView.setImageResource(R.drawable.rank_1);
                viewHolder.rankImageView.setVisibility(View.VISIBLE);
                viewHolder.rankTextView.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.rankImageView.setImageResource(R.drawable.rank_2);
                viewHolder.rankImageView.setVisibility(View.VISIBLE);
                viewHolder.rankTextView.setVisibility(View.GONE);
                break;

            default:
                viewHolder.rankTextView.setText("" +(position + 1));
                viewHolder.rankImageView.setVisibility(View.GONE);
                viewHolder.rankTextView.setVisibility(View.VISIBLE);
                break;
        }


        // A null item leaves the row's content, exposure data and click binding as they were.
        final CardItemModel cardItemModel = items.get(position);

        if (cardItemModel != null) {
            ((ThemeGlideImageView) viewHolder.iconView).xmlLoad(cardItemModel.getImage());
            viewHolder.titleView.setText(cardItemModel.getTitle());
            viewHolder.subtitleView.setText(cardItemModel.getPlayerNum());
            viewHolder.descriptionView.setText(cardItemModel.getDescription());
            viewHolder.buttonView.setText(cardItemModel.getButtonActionName());

            // CardConfig values override the item's own: a non-empty configured action name
            // replaces the button text set just above.
            if (items != null && items.size() != 0 && cardConfig != null) {

                if (cardConfig.getBtnSize() != null) {
                    ViewGroup.LayoutParams layoutParams =
                            viewHolder.buttonView.getLayoutParams();
                    // The configured button size is in dp, with x as the width and y as the
                    // height.
                    layoutParams.width = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().x);
                    layoutParams.height = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().y);
                    viewHolder.buttonView.setLayoutParams(layoutParams);
                }

                if (!TextUtils.isEmpty(cardConfig.getBtnActionName())) {
                    viewHolder.buttonView.setText(cardConfig.getBtnActionName());
                }

                if (cardConfig.getCardCustomType() == CardCustomType.FLYME_GAMECENTER
                        || cardConfig.getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                    //flyme游戏中心、应用中心 标题使用无衬线字体
                    viewHolder.titleView.setTypeface(Typeface.SANS_SERIF);
                }

            }

            viewHolder.exposedView.setQuickCardModel(mQuickCardModel);
            viewHolder.exposedView.setCardItemModel(cardItemModel);
            // Exposure uses the 1-based rank, so row 0 reports 1.
            viewHolder.exposedView.setExposedPosition(position + 1);
            viewHolder.exposedView.onExposedUpdate();
            viewHolder.exposedView.setExposedAssistant(
                    new OnExposedAssistantIml(mQuickCardModel.getPackageName(),
                            cardItemModel.getRpkPackageName()));

            // The button background must be a GradientDrawable or this cast throws.
            GradientDrawable mDrawable = (GradientDrawable) viewHolder.buttonView.getBackground();
            if (backgroundColor != 0) {
                mDrawable.setColor(backgroundColor);
            }
            if (textColor != 0) {
                viewHolder.buttonView.setTextColor(textColor);
            }

            viewHolder.bind(cardItemModel, position);
            // The whole row is the click target.
            viewHolder.bindClickView(viewHolder.itemView);
        }

    }

    /**
     * Each position is its own view type, so a holder is only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * 点击
     */

    public void onCardClick(BaseViewHolder viewHolder, View v, CardItemModel item, int position) {

        // Opens the item's action URL as a deep link, tagged with the launch entry derived from
        // the card's long place id; the item's minimum platform version goes to QuickAppHelper
        // alongside the request.
        QuickAppRequest quickAppRequest =
                new QuickAppRequest.Builder().deepLink(item.getActionUrl())
                        .sourceChannel(
                                QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();

        QuickAppHelper.launch(mContext, item.getMinPlatformVersion(), quickAppRequest);

        // The click is reported with the 1-based position, matching the exposure position.
        StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, item, position + 1);
    }

    public class RankViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView titleView, subtitleView, descriptionView, buttonView;

        private final TextView rankTextView;
        private final ImageView  rankImageView;
        private final IExposedItemView exposedView;

        RankViewHolder(View itemView) {
            super(itemView);
            // All views are looked up by id in the inflated row layout; of these, only exposedView
            // is null-checked later, in unbind.
            exposedView = (IExposedItemView) itemView.findViewById(R.id.exposed_limitless_layout);
            this.iconView = (ImageView) itemView.findViewById(R.id.img_entity_row_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_entity_row_tittle);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_entity_row_message);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_entity_row_message2);
            this.buttonView = (TextView) itemView.findViewById(R.id.tv_item_row_btn);
            this.rankTextView = (TextView) itemView.findViewById(R.id.tv_entity_row_rank);
            this.rankImageView = (ImageView) itemView.findViewById(R.id.img_entity_row_rank);
        }

        /**
         * Besides the base cleanup, removes the exposure listeners and also clears and drops the
         * adapter's item list, after which getItemCount returns 0.
         */
        @Override
        public void unbind() {
            super.unbind();
            if (exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
                exposedView.setExposedAssistant(null);
            }
            if(items != null){
                items.clear();
                items = null;
            }
        }
    }
}
