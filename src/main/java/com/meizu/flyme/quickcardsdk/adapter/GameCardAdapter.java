/*
 * Feeds a horizontal list of game entries to a RecyclerView, optionally followed by one trailing
 * "more" tile. getItemCount, getItemViewType and getItem together decide whether that extra slot
 * exists. It appears only when showMore is on, there are at least three items and the host-package
 * check does not suppress it. It is then the last position, typed -1, and getItem returns null for
 * it. Binding fills each item view, applies CardConfig overrides to the action button and wires
 * exposure listeners; clicks come back through onItemClick into handleItemClick, which launches a
 * quick app and records stats.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class GameCardAdapter extends BaseRecyclerAdapter<CardItemModel> implements
        BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Held by reference, not copied; null means nothing to show and getItemCount returns 0.
     */
    private List<CardItemModel> items;

    /**
     * View type used for every regular item; onCreateItemViewHolder accepts 0, 1, 2 and 4, and -1
     * is reserved for the trailing tile.
     */
    private int viewType = 0;
    /**
     * When false, no trailing tile is added whatever the item count.
     */
    private boolean showMore = true;
    /**
     * Set once the trailing tile's show event has been reported, so it is sent at most once per
     * data set; setItems clears it.
     */
    private boolean exposed = false;

    /**
     * Fill colour for each item's action button, applied to the button's background drawable in
     * bindCardItem.
     */
    private int bgBtnColor;
    private int txtBtnColor;

    /**
     * May be null with the first constructor; bindCardItem then skips every config override.
     */
    private CardConfig cardConfig;

    /**
     * Keeps viewType at 0 and takes the button colours explicitly. Registers itself as click
     * listener so every click ends in handleItemClick.
     */
    public GameCardAdapter(Context context, CardConfig cardConfig, QuickCardModel quickCardModel, int bgBtnColor, int txtBtnColor) {
        super(context, quickCardModel);
        this.bgBtnColor = bgBtnColor;
        this.setOnItemClickListener(this);
        this.cardConfig = cardConfig;
        this.txtBtnColor = txtBtnColor;
    }

    /**
     * Reads the button colours from cardConfig, so cardConfig must not be null with this
     * constructor.
     */
    public GameCardAdapter(Context context, QuickCardModel quickCardModel, CardConfig cardConfig, int viewType) {
        super(context, quickCardModel);
        this.setOnItemClickListener(this);
        this.viewType = viewType;
        this.cardConfig = cardConfig;
        this.bgBtnColor = cardConfig.getBg_btn_color();
        this.txtBtnColor = cardConfig.getTxt_btn_color();
    }

    /**
     * No notify call is made, so the new type only affects holders created or bound after the next
     * refresh.
     */
    public void setItemViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Resets exposed so the trailing tile's show event can be reported again for the new list,
     * then redraws everything.
     */
    public void setItems(List<CardItemModel> items) {
        this.items = items;
        this.exposed = false;
        notifyDataSetChanged();
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * Lets the host mark the trailing tile as already reported, or clear that mark, without
     * touching the list.
     */
    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    /**
     * Changes what getItemCount and getItemViewType return but makes no notify call, so the change
     * shows only after the next refresh.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // Layout choice per view type: 0 and 4 share GameItemViewHolder with different layouts, 1
        // and 2 use the slip holders, and -1 is the trailing tile. Any other type returns null.
        if (viewType == 0) {

            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.entity_game_over_right_item_view, parent, false);
            return new GameItemViewHolder(itemView, mQuickCardModel);

        } else if (viewType == 1) {

            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_slide_slip_with_bg, parent, false);
            return new SlipWithBgViewHolder(itemView, mQuickCardModel);


        } else if (viewType == 2) {

            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_slide_slip_without_bg, parent, false);
            return new SlipWithoutBgViewHolder(itemView, mQuickCardModel);

        } else if (viewType == -1) {

            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.entity_game_over_right_right_view, parent, false);
            return new GameOverViewHolder(itemView);

        } else if (viewType == 4) {

            View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_slide_calendar, parent, false);
            return new GameItemViewHolder(itemView, mQuickCardModel);

        }
        return null;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Null for the trailing tile position; bindCardItem does nothing with a null item.
        CardItemModel item = getItem(position);

        // The two if chains test distinct holder classes, so at most one branch runs for any
        // holder.
        if (holder instanceof GameItemViewHolder) {
            GameItemViewHolder tempHolder = (GameItemViewHolder) holder;
            bindCardItem(item, holder, (ThemeGlideImageView) tempHolder.iconView, tempHolder.memberView, tempHolder.nameView, tempHolder
                    .playView, tempHolder.bgView, tempHolder.itemContainer, position);
        } else if (holder instanceof SlipWithBgViewHolder) {
            SlipWithBgViewHolder tempHolder = (SlipWithBgViewHolder) holder;
            bindCardItem(item, holder, (ThemeGlideImageView) tempHolder.iconView, tempHolder.memberView, tempHolder.nameView, tempHolder
                    .playView, tempHolder.bgView, tempHolder.itemContainer, position);
        }

        if (holder instanceof SlipWithoutBgViewHolder) {
            SlipWithoutBgViewHolder tempHolder = (SlipWithoutBgViewHolder) holder;
            bindCardItem(item, holder, (ThemeGlideImageView) tempHolder.iconView, tempHolder.memberView, tempHolder.nameView, tempHolder
                    .playView, tempHolder.bgView, tempHolder.itemContainer, position);

        } else if (holder instanceof GameOverViewHolder) {
            GameOverViewHolder gameOverViewHolder = (GameOverViewHolder) holder;
            // Makes the whole tile clickable; handleItemClick recognises it by holder class, not
            // by its data.
            gameOverViewHolder.bindClickView(gameOverViewHolder.itemView);
            final IExposedItemView exposedView = gameOverViewHolder.containerView;
            // Refreshes the view's exposure state before a new listener is attached.
            exposedView.onExposedUpdate();
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {

                @Override
                public void onVisibilityChanged(int percent) {
                    // The exposed check comes first, so after the first report CardLifeHelper is
                    // not consulted again until setItems or setExposed clears the flag.
                    if (!exposed && CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                        StatsReporter.getInstance().reportMoreGameShow(mQuickCardModel);
                        exposed = true;
                    }
                }
            });
        }
    }

    /**
     * Fills one regular item view from item and applies the CardConfig overrides. The button size
     * steps run in order, so the large-font size wins over a configured btnSize, and the
     * constructor colours are applied after the config branch so they hold in every case.
     */
    private void bindCardItem(CardItemModel item, BaseViewHolder holder, ThemeGlideImageView iconView, TextView memberView,
                              TextView nameView, TextView playView, View bgView, IExposedItemView itemContainer, int position) {
        if (item != null) {

            iconView.xmlLoad(item.getImage());
            bgView.setContentDescription(item.getTitle());
            iconView.setContentDescription(item.getTitle());
            memberView.setText(item.getPlayerNum());
            nameView.setText(item.getTitle());

            playView.setText(item.getButtonActionName());

            if (cardConfig != null) {
                ViewGroup.LayoutParams layoutParams = playView.getLayoutParams();

                if (cardConfig.getBtnSize() != null) {

                    // btnSize holds dp values in x and y, converted to pixels here.
                    layoutParams.width = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().x);
                    layoutParams.height = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().y);
                    playView.setLayoutParams(layoutParams);
                }

                // Above a font scale of 1.4 the button gets a size from ScreenAdaptUtil that
                // replaces any btnSize set just above, since both write the same layoutParams.
                if (ScreenAdaptUtil.getFontScale() > 1.4f) {
                    layoutParams.width = ScreenAdaptUtil.getAdaptSizeDp(48, 10);
                    layoutParams.height = ScreenAdaptUtil.getAdaptSizeDp(24, 5);
                    playView.setLayoutParams(layoutParams);

                }

                // A non-empty configured label replaces the per-item button text set earlier.
                if (!TextUtils.isEmpty(cardConfig.getBtnActionName())) {
                    playView.setText(cardConfig.getBtnActionName());
                }

                if (cardConfig.getCardCustomType() == CardCustomType.FLYME_GAMECENTER) {
                    nameView.setTypeface(Typeface.SANS_SERIF);
                } else if (cardConfig.getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                    // The icon is resized only for holders of view type 0, read from the holder
                    // itself rather than from the adapter field.
                    if (holder.getItemViewType() == 0) {
                        ViewGroup.LayoutParams iconLayoutParams = iconView.getLayoutParams();
                        iconLayoutParams.width = ScreenAdaptUtil.getAdaptSizeDp(57, 10);
                        iconLayoutParams.height = ScreenAdaptUtil.getAdaptSizeDp(56, 5);
                        iconView.setLayoutParams(iconLayoutParams);
                    }
                    nameView.setTypeface(Typeface.SANS_SERIF);
                }
            }

            ((GradientDrawable) playView.getBackground()).setColor(bgBtnColor);
            // Text colour comes from the constructor arguments or cardConfig, applied together
            // with the background fill on the line above.
            playView.setTextColor(txtBtnColor);

            // Passes item and position to the base holder; the data later handed to onItemClick is
            // cast to CardItemModel.
            holder.bind(item, position);

            // Only the background view triggers clicks for regular items, unlike the trailing
            // tile, where the whole item view does.
            holder.bindClickView(bgView);

            final IExposedItemView exposedView = itemContainer;
            exposedView.setCardItemModel(item);
            // Exposure positions are 1-based: adapter position 0 is reported as 1, matching the
            // click report in handleItemClick.
            exposedView.setExposedPosition(position + 1);
            exposedView.onExposedUpdate();
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {

                @Override
                public void onVisibilityChanged(int percent) {
                    // Unlike the trailing tile, an item may report again whenever CardLifeHelper
                    // accepts the exposure; no adapter flag limits it.
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                        exposedView.onNormalCardExposed();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with showMore on and five items: positions 0 to 4 get viewType and position 5
        // gets -1. With two items, or with showMore off, every position gets viewType.
        if (items == null || items.isEmpty()) {
            return -1;
        } else if (!showMore || items.size() < 3) {
            return viewType;
        } else {

            if (items.size() == position)
                return -1;
            else
                return viewType;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is added only when showMore is on, there are at least three items, and
        // the host is not the named package under a non-zero core type; otherwise the count equals
        // the list size. Five items with showMore on give 6.
        if (items == null) {
            return 0;
        } else if (!showMore || items.size() < 3 || (QuickCardManager.getInstance().getCoreType() != 0
                && mContext != null && mContext.getPackageName().equals("com.ruiwei.rv.dsgame"))) {
            return items.size();
        } else {

            return items.size() + 1;
        }

    }

    /**
     * Maps a position to its item, returning null for negative positions and for the trailing
     * slot. With showMore on and five items, position 5 passes pos >= 3 and size <= pos, so it
     * yields null.
     */
    private CardItemModel getItem(int pos) {
        if (pos < 0) {
            return null;
        } else if (items == null || (showMore && pos >= 3 && items.size() <= pos)) {
            return null;
        } else {
            return items.get(pos);
        }
    }

    @Override
    public void onItemClick(BaseViewHolder holder, View view, Object data, int position) {
        handleItemClick(holder, view, (CardItemModel) data, position);
    }

    /**
     * Dispatches by holder class. Regular items launch their own action URL with the item's
     * minimum platform version, while the trailing tile opens the card's center link. Both tag the
     * launch with a source channel derived from the card's long place id, and each records its own
     * click statistic.
     */
    public void handleItemClick(BaseViewHolder holder, View view, CardItemModel data, int position) {
        if (holder instanceof GameItemViewHolder
                || holder instanceof SlipWithBgViewHolder
                || holder instanceof SlipWithoutBgViewHolder) {

            QuickAppRequest appRequest = new QuickAppRequest.Builder()
                    .deepLink(data.getActionUrl())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
            QuickAppHelper.launch(mContext, data.getMinPlatformVersion(), appRequest);

            // Click position is reported 1-based, as for exposure.
            StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, data, position + 1);

        } else if (holder instanceof GameOverViewHolder) {
            QuickAppRequest appRequest = new QuickAppRequest.Builder()
                    .deepLink(mQuickCardModel.getCenter())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
            // The third argument is whether QuickAppUtils classifies the center link as a quick
            // game center.
            QuickAppHelper.launch(mContext, appRequest, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));

            StatsReporter.getInstance().reportIconMoreGameOnclick(mQuickCardModel);
        }
    }

    /**
     * Holder for the trailing tile; its exposure container is found by id, and its listener is
     * cleared on unbind.
     */
    public class GameOverViewHolder extends BaseViewHolder {

        private IExposedItemView containerView;

        public GameOverViewHolder(View itemView) {
            super(itemView);

            containerView = (IExposedItemView) itemView.findViewById(R.id.container_game_item_over);
        }

        @Override
        public void unbind() {
            super.unbind();
            if (containerView != null) {
                // Drops the scroll listener so a recycled view no longer reports through the
                // closure created for an earlier bind.
                containerView.setRecyclerScrollListener(null);
            }
        }
    }

    /**
     * Holder for view types 0 and 4; both layouts must contain the same view ids, since the
     * lookups are shared.
     */
    protected class GameItemViewHolder extends BaseViewHolder {

        private IExposedItemView itemContainer;
        private ImageView iconView;
        private TextView nameView;
        private TextView memberView;
        private TextView playView;
        private View bgView;

        GameItemViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);

            itemContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            // The card model is attached once at creation; per-item data is set later in
            // bindCardItem.
            itemContainer.setQuickCardModel(quickCardModel);
            iconView = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);

            // Sizes the item container through ScreenAdaptUtil with values specific to this
            // holder; the container must be a RelativeLayout for this cast to succeed.
            ScreenAdaptUtil.setAdaptSize((RelativeLayout) itemContainer, RecyclerView.class, 80, 143, 20);
        }

        @Override
        public void unbind() {
            super.unbind();
        }
    }

    /**
     * Holder for view type 1; same fields as GameItemViewHolder, but inflated from the layout with
     * a background and sized with its own values.
     */
    protected class SlipWithBgViewHolder extends BaseViewHolder {

        private IExposedItemView itemContainer;
        private ImageView iconView;
        private TextView nameView;
        private TextView memberView;
        private TextView playView;
        private View bgView;

        SlipWithBgViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);

            itemContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            itemContainer.setQuickCardModel(quickCardModel);
            iconView = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);

            ScreenAdaptUtil.setAdaptSize((RelativeLayout) itemContainer, RecyclerView.class, 103, 177, 20);
        }

        @Override
        public void unbind() {
            super.unbind();
        }
    }

    /**
     * Holder for view type 2, differing from the type 1 holder only in layout and in the sizing
     * values passed to ScreenAdaptUtil.
     */
    protected class SlipWithoutBgViewHolder extends BaseViewHolder {

        private IExposedItemView itemContainer;
        private ImageView iconView;
        private TextView nameView;
        private TextView memberView;
        private TextView playView;
        private View bgView;

        SlipWithoutBgViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);

            itemContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            itemContainer.setQuickCardModel(quickCardModel);
            iconView = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);

            ScreenAdaptUtil.setAdaptSize((RelativeLayout) itemContainer, RecyclerView.class, 103, 150, 20);
        }

        @Override
        public void unbind() {
            super.unbind();
        }
    }
}
