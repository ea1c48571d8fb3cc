/*
 * An abstract card view that builds itself from up to three child views (header, entity and
 * footer), kept in a string-keyed map it shares with its nested Builder. The Builder turns
 * CardNode data into views in buildChild, stores them in that map through the setters, and build
 * attaches them to the container in header, entity, footer order. Footer button clicks end in
 * skipQuickApp, which either hands a link to the card's presenter or launches it as a quick-app
 * deep link. If a BaseHolder is set before buildChild runs, it collects references to the header
 * and footer widgets created there, and every entity item adds its ICreator to the view's creator
 * list.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.presenter.WeakViewPresenter;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.data.CardNode;
import com.meizu.flyme.quickcardsdk.data.Director;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.card.cardholder.BaseHolder;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.CardUrlUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.TextViewUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.entity.EntityFactory;
import com.meizu.flyme.quickcardsdk.view.entity.IEntityFactory;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.widget.rclayout.RCLinearLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TemplateView extends BaseCardView {

    /**
     * Slot map keyed by HEADER, FOOTER and ENTITY; it stays null until setViewMap or
     * Builder(TemplateView) installs one, and the getters below return null until then.
     */
    private Map<String, View> mItemMap;

    /**
     * Filled in by Builder.buildChild only when it is non-null at that moment, so it must be set
     * before building to capture the header and footer widgets.
     */
    private BaseHolder mHolder;
    /**
     * Grows by one creator for each entity item whenever buildChild handles an ItemContainer;
     * nothing in this class removes entries.
     */
    private List<ICreator> mICreators = new ArrayList<>();

    /**
     * Map keys for the three slots; the getters and Builder.build look views up under exactly
     * these strings.
     */
    public static final String ENTITY = "entity";
    public static final String FOOTER = "footer";
    public static final String HEADER = "header";

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, QuickCardModel quickCardModel) {
        this(context, null, quickCardModel);
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel quickCardModel) {
        // With no custom type given, the default from the CardCustomHelper singleton is used.
        this(context, attrs, quickCardModel, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel quickCardModel, CardCustomType cardCustomType) {
        super(context, attrs, quickCardModel, cardCustomType);
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel quickCardModel, CardConfig cardConfig) {
        super(context, attrs, quickCardModel, cardConfig);
    }

    @Override
    protected WeakViewPresenter onCreatePresenter() {
        // skipQuickApp casts mPresenter to CardPresenter, so it relies on this override supplying
        // that type.
        return new CardPresenter(mQuickCardModel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Stores the map itself rather than a copy, so later puts through a Builder that shares it
     * show up in the getters.
     */
    public void setViewMap(Map<String, View> viewMap){
        mItemMap = viewMap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public View getHeader() {
        if (mItemMap != null) {
            return mItemMap.get(HEADER);
        }

        return null;
    }

    /**
     * Throws ClassCastException if the view stored under FOOTER is not a LinearLayout.
     */
    public LinearLayout getFooter() {
        if (mItemMap != null) {
            return (LinearLayout) mItemMap.get(FOOTER);
        }

        return null;
    }

    /**
     * Same cast rule as the footer; Builder.build also casts this slot to LinearLayout when it
     * appends the divider.
     */
    public LinearLayout getEntity() {
        if (mItemMap != null) {
            return (LinearLayout) mItemMap.get(ENTITY);
        }

        return null;
    }

    public Map<String, View> getBuildMap(){
        return mItemMap;
    }

    public BaseHolder getHolder(){
        return mHolder;
    }

    public void setHolder(BaseHolder baseHolder) {
        mHolder = baseHolder;
    }

    public List<ICreator> getCreators() {
        return mICreators;
    }

    /**
     * Does nothing when StringUtil.isEmpty reports the link empty. Links starting with "quickcard"
     * go to CardUrlUtil together with the given model and the presenter. Any other link is
     * launched as a deep link whose source channel comes from the manager's context and this
     * view's own model place id, not from the quickCardModel argument.
     */
    public void skipQuickApp(Context context, String link, QuickCardModel quickCardModel, int requestCode) {
        if (!StringUtil.isEmpty(link)) {
            if(link.startsWith("quickcard")){
                CardUrlUtil.handleLink(link, quickCardModel, (CardPresenter) mPresenter);
            } else{
                QuickAppHelper.launch(context, requestCode, new QuickAppRequest.Builder().deepLink(link).sourceChannel(QuickAppUtils.getLaunchEntry(QuickCardManager.getInstance().getContext(), mQuickCardModel.getLongPlaceId())).build());
            }
        }
    }

    public void skipQuickApp(Context context, String link, QuickCardModel quickCardModel) {
        // Passes -1 as the request code.
        skipQuickApp(context, link, quickCardModel, -1);
    }

    public static class Builder{

        private TemplateView mContainer;
        private Map<String, View> mItemMap;

        /**
         * Gives the builder a fresh map but no container; build then returns null, and buildChild
         * and the background helpers read mContainer, so they need the container constructor.
         */
        public Builder(){
            if(mItemMap == null){
                mItemMap = new ConcurrentHashMap<String, View>();
            }
        }

        /**
         * Reuses the container's existing map so repeated builders fill the same slots; when there
         * is none, it creates one and installs it on the container so the getters see it.
         */
        public Builder(TemplateView container){
            mContainer = container;
            mItemMap = container.getBuildMap();

            if(mItemMap == null){
                mItemMap = new ConcurrentHashMap<String, View>();
                container.setViewMap(mItemMap);
            }
        }

        /**
         * Shares the same map instance and container, so puts through either builder affect both.
         */
        public Builder(Builder builder){
            mItemMap = builder.mItemMap;
            mContainer = builder.mContainer;
        }

        /**
         * A null view is ignored and leaves any earlier header in place; a non-null one replaces
         * it, so each slot holds at most one view.
         */
        public Builder setHeader(View header){
            if(header != null){
                mItemMap.put(HEADER, header);
            }
            return this;
        }

        public Builder setFooter(View footer){
            if(footer != null){
                mItemMap.put(FOOTER, footer);
            }
            return this;
        }

        /**
         * Like the other setters, this replaces whatever view is already under ENTITY rather than
         * adding a second one.
         */
        public Builder addEntity(View entity){
            if(entity != null){
                mItemMap.put(ENTITY, entity);
            }
            return this;
        }

        /**
         * Chooses the view by node type. It returns null for an unknown type, for a LinkItem when
         * the model hides its name, and for an empty button list; the setters skip that null.
         */
        public View buildChild(final Context context, CardNode cardNode){
            if(cardNode instanceof Director.LinkItem){
                // Game-center and app-center custom types use the config's normal header layout
                // with title icon and right title instead of the link header.
                boolean isReplaceHeader = mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER || mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER;
                if(!mContainer.getQuickCardModel().isShowName()){
                    return null;
                }
                // Inflates with attachToRoot false, so the container's layout params are applied
                // but the view is not added; build adds it later.
                View header = LayoutInflater.from(context).inflate(isReplaceHeader ? mContainer.getCardConfig().getNormal_header_view() : mContainer.getCardConfig().getHeader_view(), mContainer, false);
                if(isReplaceHeader){
                    TextView tv = header.findViewById(R.id.tv_header_normal_title);
                    View view = header.findViewById(R.id.view_header_normal_icon);
                    // A title icon drawable from the config takes priority over the icon resource
                    // id.
                    if (mContainer.getCardConfig().getTitleIcon() != null) {
                        view.setBackground(mContainer.getCardConfig().getTitleIcon());
                    } else {
                        view.setBackgroundResource(mContainer.getCardConfig().getTitleIconRes());
                    }
                    tv.setText(mContainer.getQuickCardModel().getName());

                    if(mContainer.getCardConfig().isShowTitleRight()){
                        final TextView rightTitle = header.findViewById(R.id.tv_header_normal_right);

                        rightTitle.setVisibility(mContainer.getCardConfig().isShowTitleRight() && (mContainer.getQuickCardModel() != null) ? VISIBLE : GONE);
                        rightTitle.setTextColor(mContainer.getCardConfig().getTitleRightColor());

                        // MULTI_RECENT cards get a fixed label here, and the click handler below
                        // sends them to the recent list.
                        if (mContainer.getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_RECENT) {
                            rightTitle.setText("更多");
                        } else {
                            rightTitle.setText(mContainer.getCardConfig().getTitleRightTxt());
                        }

                        rightTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks in this order: MULTI_RECENT opens the recent list,
                                // title-right type 0 refreshes the card with onUpdate, and type 1
                                // launches a quick app with an empty request. Any other type does
                                // nothing.
                                if (mContainer.getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_RECENT) {
                                    QuickAppHelper.launchToRecently(context);
                                }else if (mContainer.getCardConfig().getTitleRightType() == 0){
                                    mContainer.onUpdate();
                                } else if (mContainer.getCardConfig().getTitleRightType() == 1){
                                    QuickAppHelper.launch(context, new QuickAppRequest.Builder().build(), true);
                                }
                            }
                        });
                    }
                }else {
                    final TextView tv = header.findViewById(R.id.tv_header);
                    final ImageView imgView = header.findViewById(R.id.img_header);
                    final ImageView arrow = header.findViewById(R.id.img_header_arrow);
                    Director.LinkItem linkItem = (Director.LinkItem) cardNode;
                    tv.setText(linkItem.getText());

                    ((ThemeGlideImageView)imgView).xmlLoad(linkItem.getUrl());
                    // The header arrow is always hidden in the link header.
                    arrow.setVisibility(GONE);

                    // The holder keeps these widgets so other code can reach the header views
                    // without looking them up again.
                    if(mContainer.getHolder() != null){
                        mContainer.getHolder().header_tv_header = tv;
                        mContainer.getHolder().header_img_header = imgView;
                        mContainer.getHolder().header_img_header_arrow = arrow;
                    }
                }
                return header;
            } else if(cardNode instanceof Director.ButtonList){
                // Footer row laid out horizontally, with width and height taken from the config.
                RCLinearLayout layout = new RCLinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContainer.getCardConfig().getCard_footer_width(), mContainer.getCardConfig().getCard_footer_height());
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(HORIZONTAL);

                Director.ButtonList buttonList = ((Director.ButtonList) cardNode);
                final List<CardButtonActionModel> buttonItemList = buttonList.getButtons();
                if(buttonItemList == null || buttonItemList.isEmpty()){
                    return null;
                }

                int size = buttonItemList.size();
                int i = 0;
                for (final CardButtonActionModel cardButtonActionModel : buttonList.getButtons()) {
                    // The cast requires the root of the footer item layout to be a RelativeLayout.
                    RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(mContainer.getCardConfig().getFooter_item_view(), layout, false);
                    final TextView footerItem = view.findViewById(R.id.tv_footer_item);
                    final LinearLayout container = view.findViewById(R.id.ll_footer_container);

                    // Each button's text view and clickable container are appended to the holder's
                    // lists in button order.
                    if(mContainer.getHolder() != null){
                        mContainer.getHolder().footer_tv_options.add(footerItem);
                        mContainer.getHolder().footer_items.add(container);
                    }

                    // Zero width with weight 1 shares the row equally; with three buttons, each
                    // gets a third.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    view.setLayoutParams(lp);

                    TextViewUtil.fillText(footerItem, cardButtonActionModel.getActionName());

                    // Reports a click_button_action event when a StatsReporter instance exists,
                    // then follows the button's action URL through skipQuickApp.
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StatsReporter.getInstance() != null) {
                                StatsReporter.getInstance().sendCardEvent(null,mContainer.getQuickCardModel(), "click_button_action");
                            }
                            mContainer.skipQuickApp(context, cardButtonActionModel.getActionUrl(), mContainer.getQuickCardModel());
                        }
                    });

                    layout.addView(view);

                    // Only the last button hides its column divider. With size 3, indexes 0 and 1
                    // keep it and index 2 hides it; with size 1, the single button is also the
                    // last, so both branches hide it.
                    if(size == 1){
                        view.findViewById(R.id.divide_column_line).setVisibility(GONE);
                    }else {
                        if(i == (size - 1)){
                            view.findViewById(R.id.divide_column_line).setVisibility(GONE);
                        }
                    }
                    container.setBackground(context.getResources().getDrawable(R.drawable.button_click_no_radius_bg));
                    i++;
                }

                setFooterBG(context, layout);

                return layout;
            } else if(cardNode instanceof ItemContainer){
                IEntityFactory factory = EntityFactory.getFactory();
                // Entity column stacked vertically, with size taken from the config's entity width
                // and height.
                RCLinearLayout layout = new RCLinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContainer.getCardConfig().getCard_entity_width(), mContainer.getCardConfig().getCard_entity_height());
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(VERTICAL);


                setEntityBG(context, layout);

                List<BaseItem> itemList = ((ItemContainer) cardNode).getItems();
                if(itemList != null){
                    for(BaseItem item : itemList){
                        // Asks the factory for a new creator for each item, based on the card
                        // model, and keeps it on the container before adding the view it creates.
                        ICreator creator = factory.getEntity(mContainer.getQuickCardModel());
                        mContainer.getCreators().add(creator);

                        layout.addView(creator.createEntityView(context, item, layout, mContainer));
                    }
                }

                return layout;
            }

            return null;
        }

        /**
         * Sets the container to vertical and centred, then attaches header, entity and footer in
         * that order. Views that already have a parent are skipped, so a second build does not add
         * them again. Without a container, it returns null.
         */
        public TemplateView build(Context context){
            if(mContainer != null){
                mContainer.setOrientation(LinearLayout.VERTICAL);
                mContainer.setGravity(Gravity.CENTER);

                if(mItemMap.get(HEADER) != null && mItemMap.get(HEADER).getParent() == null){
                    mContainer.addView(mItemMap.get(HEADER));
                }

                if(mItemMap.get(ENTITY) != null && mItemMap.get(ENTITY).getParent() == null){
                    mContainer.addView(mItemMap.get(ENTITY));

                    // Appends the config's divider layout inside the entity column only when a
                    // footer exists and the split-line resource is not -1. This happens only when
                    // the entity is first attached, so rebuilding adds no second divider.
                    if(mItemMap.get(FOOTER) != null && mContainer.getCardConfig().getEntity_footer_split_line() != -1){
                        View divideLine = LayoutInflater.from(context).inflate(mContainer.getCardConfig().getEntity_footer_split_line(), mContainer, false);
                        ((LinearLayout)mItemMap.get(ENTITY)).addView(divideLine);
                    }
                }

                if(mItemMap.get(FOOTER) != null && mItemMap.get(FOOTER).getParent() == null){
                    mContainer.addView(mItemMap.get(FOOTER));
                }
            }

            return mContainer;
        }

        /**
         * Default cards leave the entity column unrounded. Calendar cards round only its top
         * corners with radius 6 and drop its background. Other types keep the layout as created.
         */
        private void setEntityBG(Context context, RCLinearLayout layout) {
            switch (mContainer.getCardConfig().getCardCustomType()) {
                case FLYME_DEFAULT:
                    layout.setRound(false);
                    break;
                case FLYME_CALENDAR:
                    layout.setRound(true);
                    layout.setClipBackground(false);
                    layout.setBackground(null);
                    layout.setTopLeftRadius(6);
                    layout.setTopRightRadius(6);
                    break;
                default:
                    break;
            }
        }

        /**
         * Default cards round the footer's bottom corners using the template_container_bg_radius
         * dimension and drop its background. Calendar cards clip to the calendar footer drawable
         * with bottom radius 6. Other types are left unchanged.
         */
        private void setFooterBG(Context context, RCLinearLayout layout) {
            switch (mContainer.getCardConfig().getCardCustomType()) {
                case FLYME_DEFAULT:
                    layout.setRound(true);
                    layout.setClipBackground(false);
                    layout.setBackground(null);
                    layout.setBottomLeftRadius(context.getResources().getDimensionPixelSize(R.dimen.template_container_bg_radius));
                    layout.setBottomRightRadius(context.getResources().getDimensionPixelSize(R.dimen.template_container_bg_radius));
                    break;
                case FLYME_CALENDAR:
                    layout.setRound(true);
                    layout.setClipBackground(true);
                    layout.setBackground(context.getDrawable(R.drawable.footer_calendar_bg));
                    layout.setBottomLeftRadius(6);
                    layout.setBottomRightRadius(6);
                    break;
                default:
                    break;
            }
        }
    }
}
