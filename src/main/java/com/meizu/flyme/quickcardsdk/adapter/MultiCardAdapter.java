/*
 * Feeds a RecyclerView with a mixed list: template views take the leading positions, card item
 * rows follow, and the shared header container fills the last position once a header view is
 * added. getItemViewType picks a holder kind for each position and onCreateItemViewHolder inflates
 * it. onBindItemViewHolder either moves a template view into slot 1 of the holder's root or fills
 * a row from items, offset by the template count. Item packages are registered with ExposedHelper
 * under the card's package name. Taps reach openItem, which launches the quick app and reports the
 * click.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * View types: -2 header, 1 template, 3 banner, 4 template with normal card header,
 * 2 limitless row item, 6 limitless find item.
 */
public class MultiCardAdapter extends BaseRecyclerAdapter<CardItemModel> implements BaseRecyclerAdapter.OnItemClickListener {

    // header view
    private boolean headerAttached;
    // header container
    private FrameLayout headerContainer;

    /**
     * Also serves as the view type for item positions: 6 for MULTI_FIND_LIMITLESS_BOTTOM, 2 for
     * any other type; while it is still -1, getItemViewType falls back to 2.
     */
    private int spanCount = -1;//根据type不同而不同
    //卡片数据
    private QuickCardModel cardModel;
    // template views shown before the card items
    private List<CombineTemplateView> templateViews;
    // card item data
    private List<CardItemModel> items;
    //卡片按钮背景色
    private int backgroundColor;
    //卡片按钮文字颜色
    private int textColor;

    /**
     * Starts with no header and empty lists, and builds the one FrameLayout that holds every
     * header view (full width, 62dp tall). It registers the adapter itself as click listener, so
     * taps on rows reach onItemClick and then openItem.
     */
    public MultiCardAdapter(Context context) {
        super(context);
        headerAttached = false;
        templateViews = new ArrayList<>();
        items = new ArrayList<>();
        headerContainer = new FrameLayout(mContext);
        headerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                PixelUtil.dp2px(mContext, 62.0F)));
        setOnItemClickListener(this);
    }

    /**
     * cardModel must be non-null because its package name is registered as an exposure style at
     * once; setItems and row binding later read the same package name. The span count chosen here
     * follows the same rule as setItems.
     */
    public void setCardModel(QuickCardModel cardModel, CardType type) {
        this.cardModel = cardModel;
        ExposedHelper.getInstance().addExposeStyle(cardModel.getPackageName());
        switch (type) {
            case MULTI_FIND_LIMITLESS_BOTTOM:
                spanCount = 6;
                break;
            default:
                spanCount = 2;
                break;
        }
    }

    /**
     * Zero means no override: rows recolor the button background only when this is non-zero, so a
     * recycled button keeps whatever color it had before.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Zero means no override: the button text color is set only when this is non-zero.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Recomputes spanCount from type, then replaces the items and refreshes the whole list.
     * cardItems must be non-null, and cardModel must already be set when the list is non-empty,
     * because each item is registered under its package name.
     */
    public void setItems(List<CardItemModel> cardItems, CardType type) {
        switch (type) {
            case MULTI_FIND_LIMITLESS_BOTTOM:
                spanCount = 6;
                break;
            default:
                spanCount = 2;
                break;
        }
        // Clearing first makes this a replacement rather than an append; the new items are
        // registered for exposure before notifyDataSetChanged makes them visible.
        items.clear();
        exposePackages(cardItems);
        items.addAll(cardItems);
        notifyDataSetChanged();
    }

    /**
     * Makes one addPkg call per item, in list order, pairing the card's package name with the
     * item's rpk package name.
     */
    private void exposePackages(List<CardItemModel> cardItems) {
        for (CardItemModel cardItem : cardItems) {
            ExposedHelper.getInstance().addPkg(cardModel.getPackageName(), cardItem.getRpkPackageName());
        }
    }

    /**
     * Item positions are computed by subtracting templateViews.size(), so changing this list
     * shifts every item row.
     */
    public void setTemplateViews(List<CombineTemplateView> views) {
        this.templateViews.clear();
        this.templateViews.addAll(views);
        notifyDataSetChanged();
    }

    /**
     * The header view goes into the shared container rather than becoming its own row; the
     * container is a single adapter position, so several header views stack inside it.
     */
    public void addHeaderView(View headerView) {
        headerAttached = true;
        headerContainer.addView(headerView);
        notifyDataSetChanged();
    }

    /**
     * headerAttached is cleared only when the container has no children left, so removing one of
     * several header views keeps the header row.
     */
    public void removeHeaderView(View headerView) {
        headerContainer.removeView(headerView);
        if (headerContainer.getChildCount() == 0) {
            headerAttached = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a template view out of its parent, which must be a LinearLayout, but only when that
     * parent holds more than one child; an only child is left in place. A null argument or a view
     * with no parent does nothing.
     */
    public void detachTemplateView(CombineTemplateView combineTemplateView) {
        if (templateViews != null && combineTemplateView != null && combineTemplateView.getParent() != null) {
            if (((LinearLayout) combineTemplateView.getParent()).getChildCount() > 1) {
                ((LinearLayout) combineTemplateView.getParent()).removeView(combineTemplateView);
            }
        }
    }

    /**
     * Does nothing until a card model has been set; otherwise it drops the card's exposure records
     * and empties the items, leaving templates and header as they are.
     */
    public void clearItems() {
        if (cardModel != null) {
            ExposedHelper.getInstance().clear(cardModel.getPackageName());
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Calls the base detach handling directly because the onViewDetachedFromWindow override routes
     * here instead of to super; a banner holder (type 3) leaving the window is then reported to
     * QuickCardManager.
     */
    public void handleHolderDetached(BaseViewHolder itemHolder) {
        super.onViewDetachedFromWindow(itemHolder);
        if (itemHolder.getItemViewType() == 3) {
            QuickCardManager.getInstance().onBannerCardBack();
        }
    }

    /**
     * Counterpart of handleHolderDetached: the base attach runs first, then a banner holder coming
     * into view is reported to QuickCardManager.
     */
    public void handleHolderAttached(BaseViewHolder itemHolder) {
        super.onViewAttachedToWindow(itemHolder);
        if (itemHolder.getItemViewType() == 3) {
            QuickCardManager.getInstance().onBannerCardFront();
        }
    }

    /**
     * Types 1 and 3 share the container layout and TitleHolder, 4 uses the header-style container,
     * 2 and 6 inflate the two row layouts. Any view type not listed leaves the holder null.
     */
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_item_container_layout, parent, false);
                holder = new TitleHolder(itemView);
                break;
            }
            case 3: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_item_container_layout, parent, false);
                holder = new TitleHolder(itemView);
                break;
            }
            case 2: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_row_item_limitless_layout, parent, false);
                holder = new LimitlessRowHolder(itemView);
                break;
            }
            case 6: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_row_item_limitless_find_layout, parent, false);
                holder = new LimitlessFindHolder(itemView);
                break;
            }
            case -2:
                // No inflation here: every header holder wraps the same headerContainer instance
                // built in the constructor.
                holder = new BaseViewHolder(headerContainer);
                break;
            case 4: {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_item_meizu_container_layout, parent, false);
                holder = new HeaderHolder(itemView);
                break;
            }
        }
        return holder;
    }


    /**
     * Template types (1, 4, 3) index templateViews with the adapter position itself, item types
     * (2, 6) subtract the template count to index items, and the header (-2) needs no binding
     * because its container already holds its views.
     */
    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1: {
                TitleHolder titleHolder = (TitleHolder) holder;
                // The template view is moved, not copied: it leaves its previous LinearLayout
                // parent, child 1 of this holder's root is removed, and the template is inserted
                // at index 1, leaving index 0 of the root as inflated.
                if (templateViews != null && templateViews.get(position) != null) {
                    CombineTemplateView combineTemplateView = templateViews.get(position);
                    String name = combineTemplateView.getQuickCardModel().getName();
                    // The title shows only when the model asks for it, the name is non-empty and
                    // the normal card header is off.
                    if (combineTemplateView.getQuickCardModel().isShowName() && !TextUtils.isEmpty(name) && !combineTemplateView.getCardConfig().isShow_normal_card_header()) {
                        titleHolder.titleView.setVisibility(View.VISIBLE);
                        titleHolder.titleView.setText(combineTemplateView.getQuickCardModel().getName());
                    } else {
                        titleHolder.titleView.setVisibility(View.GONE);
                    }
                    if (combineTemplateView.getParent() != null) {
                        if (((LinearLayout) combineTemplateView.getParent()).getChildCount() > 1) {
                            ((LinearLayout) combineTemplateView.getParent()).removeView(combineTemplateView);
                        }
                    }
                    // Clears the template left by an earlier bind of this recycled holder, so it
                    // does not sit beside the new one.
                    if (((ViewGroup) titleHolder.itemView).getChildCount() > 1) {
                        ((ViewGroup) titleHolder.itemView).removeViewAt(1);
                    }
                    CardType cardType = combineTemplateView.getQuickCardModel().getCardStyleUniqueId();
                    // Limitless styles get no bottom padding, others get multi_title_dis_bottom;
                    // only position 0 gets multi_title_dis_top on top. E.g. a
                    // MULTI_RANK_LIMITLESS_BOTTOM template at position 0 gets top
                    // multi_title_dis_top and bottom 0, and at position 2 gets 0 on both.
                    if (CardType.MULTI_LIMITLESS_BOTTOM.equals(cardType)
                            || CardType.MULTI_RANK_LIMITLESS_BOTTOM.equals(cardType)
                            || CardType.MULTI_FIND_LIMITLESS_BOTTOM.equals(cardType)) {
                        ((ViewGroup) titleHolder.itemView).setPadding(0,
                                (position == 0) ? mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_top) : 0, 0,
                                0);
                    } else {
                        ((ViewGroup) titleHolder.itemView).setPadding(0,
                                (position == 0) ? mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_top) : 0, 0,
                                mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_bottom));
                    }
                    ((ViewGroup) titleHolder.itemView).addView(combineTemplateView, 1);

                }

                break;
            }
            case 4: {
                HeaderHolder itemHolder = (HeaderHolder) holder;
                // Same detach-and-insert steps as type 1, but the title row carries an icon: a
                // Drawable from the card config is used when present, otherwise the config's
                // resource id.
                if (templateViews != null && templateViews.get(position) != null) {
                    CombineTemplateView combineTemplateView = templateViews.get(position);
                    String name = combineTemplateView.getQuickCardModel().getName();
                    // The normal-header flag is not tested here because getItemViewType returns 4
                    // only when it is true.
                    if (combineTemplateView.getQuickCardModel().isShowName() && !TextUtils.isEmpty(name)) {
                        itemHolder.titleLayout.setVisibility(View.VISIBLE);
                        itemHolder.titleView.setText(combineTemplateView.getQuickCardModel().getName());
                        // setting title icon
                        if (combineTemplateView.getCardConfig().getTitleIcon() != null) {
                            itemHolder.headerIcon.setBackground(combineTemplateView.getCardConfig().getTitleIcon());
                        } else {
                            itemHolder.headerIcon.setBackgroundResource(combineTemplateView.getCardConfig().getTitleIconRes());
                        }
                    } else {
                        itemHolder.titleLayout.setVisibility(View.GONE);
                    }
                    if (combineTemplateView.getParent() != null) {
                        if (((LinearLayout) combineTemplateView.getParent()).getChildCount() > 1) {
                            ((LinearLayout) combineTemplateView.getParent()).removeView(combineTemplateView);
                        }
                    }
                    if (((ViewGroup) itemHolder.itemView).getChildCount() > 1) {
                        ((ViewGroup) itemHolder.itemView).removeViewAt(1);
                    }
                    CardType cardType = combineTemplateView.getQuickCardModel().getCardStyleUniqueId();
                    if (CardType.MULTI_LIMITLESS_BOTTOM.equals(cardType)
                            || CardType.MULTI_RANK_LIMITLESS_BOTTOM.equals(cardType)
                            || CardType.MULTI_FIND_LIMITLESS_BOTTOM.equals(cardType)) {
                        // Trace: MULTI_FIND_LIMITLESS_BOTTOM counts as extra, so its top padding
                        // is 1 pixel even at position 0. MULTI_LIMITLESS_BOTTOM does not, so it
                        // gets multi_title_dis_top at position 0 and 0 elsewhere. Neither gets
                        // bottom padding.
                        boolean isExtra = CardType.MULTI_RANK_LIMITLESS_BOTTOM.equals(cardType)
                                || CardType.MULTI_FIND_LIMITLESS_BOTTOM.equals(cardType);
                        ((ViewGroup) itemHolder.itemView).setPadding(0,
                                (position == 0 && !isExtra) ? mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_top) : isExtra ? 1 : 0,
                                0, 0);
                    } else {
                        ((ViewGroup) itemHolder.itemView).setPadding(0,
                                (position == 0) ? mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_top) : 0, 0,
                                mContext.getResources().getDimensionPixelSize(R.dimen.multi_title_dis_bottom));
                    }
                    ((ViewGroup) itemHolder.itemView).addView(combineTemplateView, 1);

                }

                break;
            }
            case 3: {
                TitleHolder titleHolder = (TitleHolder) holder;
                // Banner binding clears child 1 first and skips the detach step. The banner view
                // is added only when it is not already in a LinearLayout with more than one child;
                // if it is, this holder keeps only its first child.
                CombineTemplateView combineTemplateView = templateViews.get(position);
                String name = combineTemplateView.getQuickCardModel().getName();
                if (combineTemplateView.getQuickCardModel().isShowName() && !TextUtils.isEmpty(name) && !combineTemplateView.getCardConfig().isShow_normal_card_header()) {
                    titleHolder.titleView.setVisibility(View.VISIBLE);
                    titleHolder.titleView.setText(combineTemplateView.getQuickCardModel().getName());
                } else {
                    titleHolder.titleView.setVisibility(View.GONE);
                }
                if (((ViewGroup) titleHolder.itemView).getChildCount() > 1) {
                    ((ViewGroup) titleHolder.itemView).removeViewAt(1);
                }
                if (!(combineTemplateView.getParent() != null && ((LinearLayout) combineTemplateView.getParent()).getChildCount() > 1)) {
                    ((ViewGroup) titleHolder.itemView).addView(combineTemplateView, 1);
                }
                break;
            }
            case 2: {
                LimitlessRowHolder itemHolder = (LimitlessRowHolder) holder;
                // Items follow the templates, so the item index is the position minus the template
                // count; e.g. with 2 templates, position 5 binds items.get(3). If templateViews
                // has been nulled, no offset is applied.
                int itemPos = position;
                if (templateViews != null) {
                    itemPos = itemPos - templateViews.size();
                }

                CardItemModel cardItemModel = items.get(itemPos);
                if (cardItemModel != null) {
                    ((ThemeGlideImageView) itemHolder.iconImage).xmlLoad(cardItemModel.getImage());
                    itemHolder.titleView.setText(cardItemModel.getTitle());
                    itemHolder.messageView.setText(cardItemModel.getPlayerNum());
                    itemHolder.message2View.setText(cardItemModel.getDescription());
                    itemHolder.buttonView.setText(cardItemModel.getButtonActionName());

                    // Button size, label and title typeface come from the first template's card
                    // config, not from the item. With no templates, the layout sizes and the
                    // item's own button text stay.
                    if (templateViews != null) {
                        if (templateViews.size() != 0) {
                            if (templateViews.get(0).getCardConfig().getBtnSize() != null) {
                                ViewGroup.LayoutParams params = itemHolder.buttonView.getLayoutParams();
                                // The config size is in dp and is converted to pixels with
                                // PixelUtil for width and height separately.
                                params.width = PixelUtil.dp2px(mContext, templateViews.get(0).getCardConfig().getBtnSize().x);
                                params.height = PixelUtil.dp2px(mContext, templateViews.get(0).getCardConfig().getBtnSize().y);
                                itemHolder.buttonView.setLayoutParams(params);
                            }
                            //  字体大小适配
                            if (ScreenAdaptUtil.getFontScale() > 1.4f) {
                                ViewGroup.LayoutParams params = itemHolder.buttonView.getLayoutParams();
                                params.width = ScreenAdaptUtil.getAdaptSizeDp(48, 10);
                                params.height = ScreenAdaptUtil.getAdaptSizeDp(24, 5);
                                itemHolder.buttonView.setLayoutParams(params);
                            }
                            // A non-empty config label replaces the item's button action name set
                            // above.
                            if (!TextUtils.isEmpty(templateViews.get(0).getCardConfig().getBtnActionName())) {
                                itemHolder.buttonView.setText(templateViews.get(0).getCardConfig().getBtnActionName());
                            }
                            if (templateViews.get(0).getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER ||
                                    templateViews.get(0).getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                                itemHolder.titleView.setTypeface(Typeface.SANS_SERIF);
                            }
                        }
                    }



                    // The exposure position is 1-based: the first item (itemPos 0) reports 1.
                    // onExposedUpdate runs before the assistant, built from the card and item
                    // package names, is attached.
                    itemHolder.exposedRoot.setQuickCardModel(cardModel);
                    itemHolder.exposedRoot.setCardItemModel(cardItemModel);
                    itemHolder.exposedRoot.setExposedPosition(itemPos + 1);
                    itemHolder.exposedRoot.onExposedUpdate();
                    itemHolder.exposedRoot.setExposedAssistant(new OnExposedAssistantIml(cardModel.getPackageName(),
                            cardItemModel.getRpkPackageName()));
                    // The button background must be a GradientDrawable for this cast. Nothing
                    // resets its color when backgroundColor is 0, so a recycled row keeps any
                    // color it got earlier.
                    final GradientDrawable drawable = (GradientDrawable) itemHolder.buttonView.getBackground();
                    if (backgroundColor != 0) {
                        drawable.setColor(backgroundColor);
                    }
                    if (textColor != 0) {
                        itemHolder.buttonView.setTextColor(textColor);
                    }

                    // The base holder receives the item index, not the adapter position, and the
                    // whole row root is the view handed to bindClickView.
                    itemHolder.bind(cardItemModel, itemPos);
                    itemHolder.bindClickView(itemHolder.itemView);
                }
                break;
            }
            case 6: {
                LimitlessFindHolder itemHolder = (LimitlessFindHolder) holder;
                // Same offset rule as type 2: the item index is the position minus the template
                // count.
                int itemPos = position;
                if (templateViews != null) {
                    itemPos = itemPos - templateViews.size();
                }

                CardItemModel cardItemModel = items.get(itemPos);
                if (cardItemModel != null) {
                    ((ThemeGlideImageView) itemHolder.largeImage).xmlLoad(cardItemModel.getLargeImage());
                    ((ThemeGlideImageView) itemHolder.iconImage).xmlLoad(cardItemModel.getImage());
                    itemHolder.titleView.setText(cardItemModel.getTitle());
                    itemHolder.playerNumView.setText(cardItemModel.getPlayerNum());
                    itemHolder.descView.setText(cardItemModel.getDescription());
                    itemHolder.playButton.setText(cardItemModel.getButtonActionName());

                    // Same first-template overrides as type 2, without the font-scale size
                    // adjustment.
                    if (templateViews != null) {
                        if (templateViews.size() != 0) {
                            if (templateViews.get(0).getCardConfig().getBtnSize() != null) {
                                ViewGroup.LayoutParams params = itemHolder.playButton.getLayoutParams();
                                params.width = PixelUtil.dp2px(mContext, templateViews.get(0).getCardConfig().getBtnSize().x);
                                params.height = PixelUtil.dp2px(mContext, templateViews.get(0).getCardConfig().getBtnSize().y);
                                itemHolder.playButton.setLayoutParams(params);
                            }
                            if (!TextUtils.isEmpty(templateViews.get(0).getCardConfig().getBtnActionName())) {
                                itemHolder.playButton.setText(templateViews.get(0).getCardConfig().getBtnActionName());
                            }
                            if (templateViews.get(0).getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER ||
                                    templateViews.get(0).getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                                itemHolder.titleView.setTypeface(Typeface.SANS_SERIF);
                            }
                        }
                    }
                    // Same 1-based exposure position, assistant and zero-means-unset color rules
                    // as type 2.
                    itemHolder.exposedRoot.setQuickCardModel(cardModel);
                    itemHolder.exposedRoot.setCardItemModel(cardItemModel);
                    itemHolder.exposedRoot.setExposedPosition(itemPos + 1);
                    itemHolder.exposedRoot.onExposedUpdate();
                    itemHolder.exposedRoot.setExposedAssistant(new OnExposedAssistantIml(cardModel.getPackageName(),
                            cardItemModel.getRpkPackageName()));
                    final GradientDrawable drawable = (GradientDrawable) itemHolder.playButton.getBackground();
                    if (backgroundColor != 0) {
                        drawable.setColor(backgroundColor);
                    }
                    if (textColor != 0) {
                        itemHolder.playButton.setTextColor(textColor);
                    }

                    itemHolder.bind(cardItemModel, itemPos);
                    itemHolder.bindClickView(itemHolder.itemView);
                }
                break;
            }

        }
    }

    /**
     * Counts the optional header, every item and every template; e.g. 2 templates, 3 items and a
     * header give 6 positions. A nulled templateViews counts as zero.
     */
    @Override
    public int getItemCount() {
        return (headerAttached ? 1 : 0) +
                (items != null ? items.size() : 0) + (templateViews != null ? templateViews.size() : 0);
    }

    /**
     * The header test runs first, so the header takes the last position when attached, templates
     * take the leading positions, and the rest are items typed by spanCount. Trace with 2
     * templates, 3 items and a header: positions 0–1 are template types, 2–4 return spanCount, and
     * 5 returns -2.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerAttached && position == getItemCount() - 1) {
            return -2;
        } else if (templateViews != null && position < templateViews.size()) {
            // A banner style wins over the normal-header flag. Type 4 needs that flag plus
            // MULTI_LIMITLESS_BOTTOM or MULTI_FIND_LIMITLESS_BOTTOM; every other template becomes
            // type 1.
            if (CardType.MULTI_BANNER.equals(templateViews.get(position).getQuickCardModel().getCardStyleUniqueId())) {
                return 3;
            } else if (templateViews.get(position).getCardConfig().isShow_normal_card_header() &&
                    (templateViews.get(position).getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_LIMITLESS_BOTTOM ||
                            templateViews.get(position).getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_FIND_LIMITLESS_BOTTOM)) {
                return 4;
            } else {
                return 1;
            }
        } else if (items != null) {
            if (spanCount != -1) {
                return spanCount;
            } else {
                return 2;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Only the two item row holders open anything, and only once a card model exists. The quick
     * app is launched by the item's deep link, with a launch entry derived from the card's long
     * place id. The click is reported with the adapter position plus one.
     */
    public void openItem(BaseViewHolder holder, View v, CardItemModel model, int adapterPos) {
        if ((holder instanceof LimitlessRowHolder || holder instanceof LimitlessFindHolder) && cardModel != null) {
            QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                    .deepLink(model.getActionUrl())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, cardModel.getLongPlaceId()))
                    .build();
            QuickAppHelper.launch(mContext, model.getMinPlatformVersion(), quickAppRequest);
            StatsReporter.getInstance().reportGameIconOnclick(cardModel, model, adapterPos + 1);
        }
    }

    /**
     * headerContainer is null after this, so the header methods and header holder creation must
     * not run after release.
     */
    @Override
    public void release() {
        super.release();
        headerContainer = null;
    }

    /**
     * Callback registered in the constructor; data is cast to CardItemModel, so only item rows
     * should deliver clicks here.
     */
    @Override
    public void onItemClick(BaseViewHolder holder, View view, Object data, int adapterPos) {
        openItem(holder, view, (CardItemModel) data, adapterPos);
    }

    /**
     * Routes to handleHolderAttached, which runs the base attach itself before checking for a
     * banner.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        handleHolderAttached((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        handleHolderDetached((BaseViewHolder) holder);
    }

    /**
     * Holder for types 1 and 3; it keeps only the title text, and the template view is inserted
     * into its root at bind time.
     */
    public class TitleHolder extends BaseViewHolder {
        private final TextView titleView;

        TitleHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_tittle);
        }

    }


    /**
     * Holder for type 4, with a title row that is hidden as a whole and an icon view whose
     * background shows the card's title icon.
     */
    public class HeaderHolder extends BaseViewHolder {
        private final LinearLayout titleLayout;
        private final TextView titleView;
        private final View headerIcon;

        HeaderHolder(View itemView) {
            super(itemView);
            this.titleLayout = itemView.findViewById(R.id.ll_title);
            this.titleView = itemView.findViewById(R.id.tv_tittle);
            this.headerIcon = itemView.findViewById(R.id.view_header_normal_icon);
        }

    }

    /**
     * Holder for type 2 rows; exposedRoot tracks exposure and, by the cast below, must also be a
     * RelativeLayout.
     */
    public class LimitlessRowHolder extends BaseViewHolder {

        private final IExposedItemView exposedRoot;

        private final ImageView iconImage;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView message2View;
        private final TextView buttonView;

        LimitlessRowHolder(View itemView) {
            super(itemView);
            this.exposedRoot = itemView.findViewById(R.id.exposed_limitless_layout);
            this.iconImage = itemView.findViewById(R.id.img_entity_row_icon);
            this.titleView = itemView.findViewById(R.id.tv_entity_row_tittle);
            this.messageView = itemView.findViewById(R.id.tv_entity_row_message);
            this.message2View = itemView.findViewById(R.id.tv_entity_row_message2);
            this.buttonView = itemView.findViewById(R.id.tv_item_row_btn);
            // The size adaptation runs once per holder at creation, not on every bind.
            ScreenAdaptUtil.setAdaptSize(((RelativeLayout) exposedRoot), RecyclerView.class, ViewGroup.LayoutParams.MATCH_PARENT, 80, 16);

        }

        /**
         * Besides detaching the exposure assistant, this clears and nulls the adapter-wide
         * templateViews list. Afterwards getItemCount counts no templates and item rows no longer
         * subtract an offset.
         */
        @Override
        public void unbind() {
            super.unbind();
            if (exposedRoot != null) {
                exposedRoot.setExposedAssistant(null);
            }
            if (templateViews != null) {
                templateViews.clear();
                templateViews = null;
            }
        }
    }

    /**
     * Holder for type 6 rows: large image, icon, title, player count, description and play button
     * inside the exposure root.
     */
    public class LimitlessFindHolder extends BaseViewHolder {

        private final IExposedItemView exposedRoot;

        private final ImageView largeImage;
        private final ImageView iconImage;
        private final TextView titleView;
        private final TextView playerNumView;
        private final TextView descView;
        private final TextView playButton;

        LimitlessFindHolder(View itemView) {
            super(itemView);
            this.exposedRoot = itemView.findViewById(R.id.ll_limitless_find_root);
            this.largeImage = itemView.findViewById(R.id.img_large_game_find_image);
            this.iconImage = itemView.findViewById(R.id.img_icon_game_find_image);
            this.titleView = itemView.findViewById(R.id.tv_title_game_find_image);
            this.playerNumView = itemView.findViewById(R.id.tv_player_num_game_find_image);
            this.descView = itemView.findViewById(R.id.tv_des_game_find_image);
            this.playButton = itemView.findViewById(R.id.tv_game_play_find_btn);
        }

        /**
         * Same teardown as the row holder, including clearing and nulling the adapter's shared
         * templateViews.
         */
        @Override
        public void unbind() {
            super.unbind();
            if (exposedRoot != null) {
                exposedRoot.setExposedAssistant(null);
            }
            if (templateViews != null) {
                templateViews.clear();
                templateViews = null;
            }
        }
    }

}
