/*
 * Fills a single game card from the first content item of the card model: a colored background
 * panel, title, description, player count, action button, main icon and three small avatar images.
 * updateCustomView runs three steps in a fixed order: loadData picks the item, refreshView binds
 * it to the views found once in initView, and initListener wires clicks and exposure. A tap on the
 * panel launches the item's quick app through a deep link and reports the click. Exposure is
 * reported through the IExposedItemView contract at position 1, and destroyView detaches both
 * listeners before the base teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.ColorUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class MultiGameColorCreator extends BaseCustomCreator {
    /**
     * Item shown by the card. loadData sets it, and refreshView and the click handler read it, so
     * it stays null until content with at least one item arrives.
     */
    private CardItemModel mCardItemModel;

    private View mView_game_color_bg;
    private TextView mTv_game_play_color_btn;
    private TextView mTv_multi_game_color_title;
    private TextView mTv_multi_color_des;
    private TextView mTv_multi_color_play_num;
    private ImageView mImg_game_color_icon;
    private ImageView mImg_multi_color_small_one;
    private ImageView mImg_multi_color_small_two;
    private ImageView mImg_multi_color_small_three;

    @Override
    protected void updateCustomView() {
        // Loading, binding and listener setup run only when this creator's custom view is the
        // entity's first child. The order matters because refreshView reads the item that loadData
        // picks.
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }

    }

    @Override
    protected void initView(View rootView) {
        mView_game_color_bg = rootView.findViewById(R.id.view_game_color_bg);
        mTv_game_play_color_btn = rootView.findViewById(R.id.tv_game_play_color_btn);
        mTv_multi_game_color_title = rootView.findViewById(R.id.tv_multi_game_color_title);
        mTv_multi_color_des = rootView.findViewById(R.id.tv_multi_color_des);
        mTv_multi_color_play_num = rootView.findViewById(R.id.tv_multi_color_play_num);
        mImg_game_color_icon = rootView.findViewById(R.id.img_game_color_icon);
        mImg_multi_color_small_one = rootView.findViewById(R.id.img_multi_color_small_one);
        mImg_multi_color_small_two = rootView.findViewById(R.id.img_multi_color_small_two);
        mImg_multi_color_small_three = rootView.findViewById(R.id.img_multi_color_small_three);
        // The panel is sized once, when the views are first found, through the screen-adapt helper
        // with its RelativeLayout parent type, not on each refresh.
        ScreenAdaptUtil.setAdaptSizeWithFlag(mView_game_color_bg, RelativeLayout.class, 324, 113, 20, true);
    }

    @Override
    protected void loadData() {
        List<CardItemModel> item = mQuickCardModel.getContent();
        // With null or empty content the field keeps its earlier value. A card that already had an
        // item keeps showing it, and a fresh card stays null, which makes refreshView skip
        // binding.
        if ((item != null) && (item.size() > 0)) {
            mCardItemModel = item.get(0);
        }

    }

    @Override
    protected void refreshView() {
        if (mCardItemModel != null) {
            mView_game_color_bg.setContentDescription(mCardItemModel.getTitle());
            mTv_multi_game_color_title.setText(mCardItemModel.getTitle());
            mTv_multi_color_des.setText(mCardItemModel.getDescription());
            mTv_multi_color_play_num.setText(mCardItemModel.getPlayerNum());
            mTv_game_play_color_btn.setText(mCardItemModel.getButtonActionName());
            // A non-empty button label from the card config overrides the item's own label set
            // just above.
            if (!TextUtils.isEmpty(mContainer.getCardConfig().getBtnActionName())) {
                mTv_game_play_color_btn.setText(mContainer.getCardConfig().getBtnActionName());
            }

            // The config button size is in dp and is converted to pixels here, with x as the width
            // and y as the height.
            if (mContainer.getCardConfig() != null && mContainer.getCardConfig().getBtnSize() != null) {
                ViewGroup.LayoutParams params = mTv_game_play_color_btn.getLayoutParams();
                params.width = PixelUtil.dp2px(mContext, mContainer.getCardConfig().getBtnSize().x);
                params.height = PixelUtil.dp2px(mContext, mContainer.getCardConfig().getBtnSize().y);
                mTv_game_play_color_btn.setLayoutParams(params);
            }

            // This runs after the config sizing, so at a font scale above 1.4 these adapted sizes
            // replace any config size for the button.
            if (ScreenAdaptUtil.getFontScale() > 1.4F) {
                ViewGroup.LayoutParams params = mTv_game_play_color_btn.getLayoutParams();
                params.width = ScreenAdaptUtil.getAdaptSizeDp(48, 10);
                params.height = ScreenAdaptUtil.getAdaptSizeDp(24, 5);
                mTv_game_play_color_btn.setLayoutParams(params);
            }

            // One item color tints both the panel and the button text. The cast requires the panel
            // background to be a GradientDrawable.
            if (!StringUtil.isEmpty(mCardItemModel.getBgColor())) {
                GradientDrawable bg = (GradientDrawable) mView_game_color_bg.getBackground();
                bg.setColor(ColorUtil.parseColor(mCardItemModel.getBgColor()));
                mTv_game_play_color_btn.setTextColor(ColorUtil.parseColor(mCardItemModel.getBgColor()));
            }
            ((ThemeGlideImageView) mImg_game_color_icon).setContentDescription(mCardItemModel.getTitle());
            ((ThemeGlideImageView) mImg_game_color_icon).xmlLoad(mCardItemModel.getImage());
            List<String> items = mCardItemModel.getAvatars();
            // Avatars load only when there are at least three. With fewer, the small images keep
            // what they showed before, and any avatars past the third are ignored.
            if(items.size() >= 3) {
                ((ThemeGlideImageView) mImg_multi_color_small_one).xmlLoad(items.get(0));
                ((ThemeGlideImageView) mImg_multi_color_small_two).xmlLoad(items.get(1));
                ((ThemeGlideImageView) mImg_multi_color_small_three).xmlLoad(items.get(2));
            }
        }
        // Exposure data is pushed even when no item was found, in which case the exposed view gets
        // a null item model.
        if (mCustomView instanceof IExposedItemView) {
            IExposedItemView exposedView = (IExposedItemView) this.mCustomView;
            exposedView.setQuickCardModel(mQuickCardModel);
            exposedView.setCardItemModel(mCardItemModel);
            exposedView.setExposedPosition(1);
            exposedView.onExposedUpdate();
        }
    }

    @Override
    public void destroyView() {
        if (null != mView_game_color_bg) {
            mView_game_color_bg.setOnClickListener(null);
        }
        if (mCustomView instanceof IExposedItemView) {
            ((IExposedItemView) mCustomView).setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void initListener() {
        mView_game_color_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any item has loaded does nothing, with no launch and no report.
                if (mCardItemModel == null) {
                    return;
                }
                // The request carries the item's deep link and a source channel derived from the
                // card's long place id. The launch also receives the item's minimum platform
                // version.
                QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModel.getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModel.getMinPlatformVersion(), quickAppRequest);
                StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModel, 1);
            }

        });
        if (mCustomView instanceof IExposedItemView) {
            final IExposedItemView exposedView = (IExposedItemView) mCustomView;
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // The normal exposure callback fires only when CardLifeHelper's vertical check
                    // returns true for this view.
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedView)) {
                        exposedView.onNormalCardExposed();
                    }
                }
            });
        }
    }

}
