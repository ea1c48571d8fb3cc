/*
 * Builds and binds one row of a vertical card for one of three layout types chosen by the
 * constructor string: "row_left" and "row_right" inflate layouts supplied by the card config,
 * "row_news" inflates a fixed layout, and any other type yields no view. createEntityView inflates
 * the row, copies the RowItem fields into instance state, then runs initView, refreshView and
 * initListener in that order. updateView reuses an existing child of the card entity and repeats
 * the last two steps with data from a CardItemModel. The shared fields hold both the bound data
 * and the view references, so one instance tracks the last row it created or updated.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.basic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.TextViewUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class RowCreator extends BasicCreator {
    /**
     * View references are found once, in initView; updateView does not look them up again.
     */
    private TextView mTv_entry_row_tittle, mTv_entry_row_message, mTv_entry_row_message2, mTv_item_row_btn;
    private ImageView mImg_entry_row_icon;
    /**
     * mType selects both the layout and the binding branch in refreshView. The other strings are
     * filled from the RowItem in createEntityView, and all except mBtnName are overwritten from a
     * CardItemModel in updateView.
     */
    private String mTitle, mDescription, mBtnName, mImage, mActionUrl, mPlayerNum, mType;
    private View mRowItemView;
    /**
     * Set from RowItem.getWidth and passed as the last argument to skipQuickApp on click.
     */
    int miniPlatformVersion;
    private Context mContext;
    private TemplateView mContainer;
    private RelativeLayout mRl_item_container;
    /**
     * Zero-based index into the quick card model's content list, taken from RowItem.getHeight. The
     * exposure and click reports use mIndex + 1, so index 0 is reported as position 1.
     */
    private int mIndex;

    public RowCreator(String type) {
        this.mType = type;
    }

    /**
     * Returns null for an unknown type without touching data, so callers must handle a null view.
     * The type check runs before the cast, and for a known type data must be an
     * ItemContainer.RowItem or the cast throws.
     */
    @Override
    public View createEntityView(Context context, BaseItem data, ViewGroup container, TemplateView cardContainer) {

        this.mContext = context;
        mContainer = cardContainer;

        if (mType.equals("row_left")) {
            mRowItemView = LayoutInflater.from(context)
                    .inflate(this.mContainer.getCardConfig().getEntity_row_item_image_left_view(), container,
                            false);
        } else if (mType.equals("row_right")) {
            mRowItemView = LayoutInflater.from(context)
                    .inflate(this.mContainer.getCardConfig().getEntity_row_item_image_right_view(), container,
                            false);
        } else if (mType.equals("row_news")) {
            mRowItemView = LayoutInflater.from(context)
                    .inflate(R.layout.multi_row_item_limitless_layout, container, false);
        } else {

            return null;
        }

        ItemContainer.RowItem rowItem = (ItemContainer.RowItem) data;

        // Each field takes the RowItem getter assigned to it here as it stands: mImage comes from
        // getPrice, mActionUrl from getLabel, mPlayerNum from getImageUrl and mBtnName from
        // getAction.
        this.mTitle = rowItem.getTitle();
        this.mDescription = rowItem.getSubtitle();
        this.mImage = rowItem.getPrice();
        this.mActionUrl = rowItem.getLabel();
        this.mPlayerNum = rowItem.getImageUrl();
        this.mBtnName = rowItem.getAction();
        this.miniPlatformVersion = rowItem.getWidth();
        this.mIndex = rowItem.getHeight();

        // The order matters: refreshView and initListener use the view fields that initView fills,
        // and all three need mRowItemView to be set first.
        initView(context);
        refreshView();
        initListener();

        return mRowItemView;
    }


    private void initView(Context context) {

        mRl_item_container = (RelativeLayout) mRowItemView.findViewById(R.id.exposed_limitless_layout);
        mImg_entry_row_icon = (ImageView) mRowItemView.findViewById(R.id.img_entity_row_icon);

        mTv_entry_row_tittle = (TextView) mRowItemView.findViewById(R.id.tv_entity_row_tittle);
        mTv_entry_row_message = (TextView) mRowItemView.findViewById(R.id.tv_entity_row_message);
        mTv_entry_row_message2 = (TextView) mRowItemView.findViewById(R.id.tv_entity_row_message2);

        mTv_item_row_btn = (TextView) mRowItemView.findViewById(R.id.tv_item_row_btn);
        ScreenAdaptUtil.setAdaptSize(mRl_item_container, LinearLayout.class, ViewGroup.LayoutParams.MATCH_PARENT, 80, 12);

        // A configured button size is a point in dp, with x as the width and y as the height,
        // converted here to pixels. When no size is configured, the layout's own size stays.
        if (mContainer.getCardConfig().getBtnSize() != null) {
            ViewGroup.LayoutParams params = mTv_item_row_btn.getLayoutParams();
            params.width = PixelUtil.dp2px(context, mContainer.getCardConfig().getBtnSize().x);
            params.height = PixelUtil.dp2px(context, mContainer.getCardConfig().getBtnSize().y);
            mTv_item_row_btn.setLayoutParams(params);
        }

        // This runs after the config size, so at a font scale above 1.4 these adapted sizes
        // replace any configured button size.
        if (ScreenAdaptUtil.getFontScale() > 1.4f) {
            //字号最大时候的按钮宽高
            ViewGroup.LayoutParams params = mTv_item_row_btn.getLayoutParams();
            params.width = ScreenAdaptUtil.getAdaptSizeDp(48, 10);
            params.height = ScreenAdaptUtil.getAdaptSizeDp(24, 5);
            mTv_item_row_btn.setLayoutParams(params);
        }

        // Only the game center and app center custom types switch the title to the plain
        // sans-serif typeface; all other types keep the layout's typeface.
        if (mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER
                || mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
            // 设置不加粗
            mTv_entry_row_tittle.setTypeface(Typeface.SANS_SERIF);
        }
    }

    private void loadData() {

    }

    /**
     * The icon and title are bound for every type. The image rows split the description over two
     * lines, while "row_news" shows mPlayerNum and mDescription on separate lines and also styles
     * the button.
     */
    private void refreshView() {
        ((ThemeGlideImageView) mImg_entry_row_icon).xmlLoad(mImage);
        mTv_entry_row_tittle.setText(mTitle);

        if (mType.equals("row_left") || mType.equals("row_right")) {
            TextViewUtil.fillTwoLines(mTv_entry_row_message, mTv_entry_row_message2, mDescription);
        } else if (mType.equals("row_news")) {
            mTv_entry_row_message.setText(mPlayerNum);
            mTv_entry_row_message2.setText(mDescription);

            // The button is null-checked here, and its background must be a GradientDrawable for
            // the color cast. An empty mBtnName keeps the layout's default button text.
            if (mTv_item_row_btn != null) {
                ((GradientDrawable) mTv_item_row_btn.getBackground()).setColor(mContainer.getCardConfig().getBg_btn_color());
                mTv_item_row_btn.setTextColor(mContainer.getCardConfig().getTxt_btn_color());

                if (!TextUtils.isEmpty(mBtnName)) {
                    mTv_item_row_btn.setText(mBtnName);
                }
            }
        }

        // Only a row view implementing IExposedItemView gets exposure data: the quick card model,
        // the content item at mIndex and the one-based position, which onExposedUpdate then
        // applies. Content must hold an item at mIndex, or get throws.
        if (mRowItemView instanceof IExposedItemView) {
            IExposedItemView view = (IExposedItemView) mRowItemView;
            view.setQuickCardModel(mContainer.getQuickCardModel());
            view.setCardItemModel(mContainer.getQuickCardModel().getContent().get(mIndex));
            view.setExposedPosition(mIndex + 1);
            view.onExposedUpdate();
        }
    }

    /**
     * Asks CardLifeHelper to check exposure of the whole row. The instanceof test is false for a
     * null row, so this does nothing before a row exists.
     */
    @Override
    public void exposedView() {
        if (mRowItemView != null && mRowItemView instanceof IExposedView) {
            CardLifeHelper.getInstance().onVerticalItemExpose((IExposedView) mRowItemView);
        }
    }

    /**
     * Detaches the click listener and the scroll listener from the row before the base class
     * cleanup, so the row no longer calls back into this creator.
     */
    @Override
    public void destroyView() {
        if (mRowItemView != null) {
            mRowItemView.setOnClickListener(null);
        }
        if (mRowItemView instanceof IExposedItemView) {
            ((IExposedItemView) mRowItemView).setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    /**
     * updateView calls this again; on the current row the new click listener replaces the old one.
     */
    private void initListener() {
        mRowItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report comes first, then the quick app launch with mActionUrl and
                // miniPlatformVersion, then the icon report for the item at mIndex with its
                // one-based position.
                StatsReporter.getInstance().reportClickQuickCard(null, mContainer.getQuickCardModel(), "click_content_action");
                mContainer.skipQuickApp(mContext, mActionUrl, mContainer.getQuickCardModel(), miniPlatformVersion);
                StatsReporter.getInstance().reportGameIconOnclick(mContainer.getQuickCardModel(),
                        mContainer.getQuickCardModel().getContent().get(mIndex), (mIndex + 1));
            }
        });
        if (mRowItemView instanceof IExposedItemView) {
            final IExposedItemView exposedView = (IExposedItemView) mRowItemView;
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                // Every visibility change asks CardLifeHelper whether the row counts as exposed;
                // only a true answer triggers onNormalCardExposed.
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedView)) {
                        exposedView.onNormalCardExposed();
                    }
                }
            });
        }
    }

    /**
     * Rebinds the row that already sits in the card entity at position, and returns early if the
     * entity has no child there. mBtnName, miniPlatformVersion and mIndex are not read from
     * itemModel, so they keep the values set by createEntityView.
     */
    @Override
    public void updateView(QuickCardModel quickCardModel, TemplateView cardContainer, int position) {

        LinearLayout entity = cardContainer.getEntity();
        List<CardItemModel> content = quickCardModel.getContent();
        mRowItemView = entity.getChildAt(position);
        if (mRowItemView == null) {
            return;
        }
        // content must hold an item at position, or get throws.
        CardItemModel itemModel = content.get(position);
        mTitle = itemModel.getTitle();
        mDescription = itemModel.getDescription();
        mImage = itemModel.getImage();
        mActionUrl = itemModel.getActionUrl();
        mPlayerNum = itemModel.getPlayerNum();

        refreshView();
        initListener();
    }

    /**
     * Loads the image of the content item at position into the icon that initView found, so
     * initView must have run first.
     */
    @Override
    public void displayCardImage(QuickCardModel quickCardModel, TemplateView cardContainer, int position) {
        CardItemModel itemModel = quickCardModel.getContent().get(position);
        ((ThemeGlideImageView) mImg_entry_row_icon).xmlLoad(itemModel.getImage());
    }

    /**
     * Clears the icon drawable; a later displayCardImage call loads it again.
     */
    @Override
    public void recycleCardImage(TemplateView cardContainer) {
        mImg_entry_row_icon.setImageDrawable(null);
    }
}
