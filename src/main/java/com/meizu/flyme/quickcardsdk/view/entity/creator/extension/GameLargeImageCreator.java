/*
 * Renders a game card with one featured item (large image, icon, title, player count, description
 * and play button) and an optional header row with the card name, recommendation word and a close
 * menu. initView binds the views and adapts sizes to the screen, then either hides the header row
 * or builds the close popup. updateCustomView runs loadData, refreshView and initListener in that
 * order, so the item taken from the first content entry is set before the views and click handlers
 * read it. Clicks on the image or bottom row open the item's deep link, the header row opens the
 * card's center link, and the popup's single entry reports a close; destroyView clears these
 * listeners before the base teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 大图游戏卡片
 */
public class GameLargeImageCreator extends BaseCustomCreator {
    private TextView mTv_top_game_large_image;

    private TextView mTv_top_des_game_large_image;

    private RelativeLayout mRl_top_game_large_image;
    private ImageView mImg_close_game_large_image;

    private RelativeLayout mRl_bottom_game_large_image;
    private TextView mTv_title_game_large_image;
    private TextView mTv_player_num_game_large_image;
    private TextView tv_game_play_large_btn;
    private TextView mTv_des_game_large_image;
    private ImageView mImg_large_game_large_image;
    private ImageView mImg_icon_game_large_image;
    /**
     * Created only when the card config shows the header row; otherwise it stays null.
     */
    private ListPopupWindow mListPopupWindow;

    /**
     * First entry of the card content; loadData leaves it unchanged when the new content list is
     * null or empty, so the previously bound item stays in use.
     */
    private CardItemModel mCardItemModel;

    @Override
    public void initCustomView(View itemView) {
        // Detaches the container's shared header, if there is one, before the base setup, since
        // this layout draws its own top row.
        if (mHeader != null) {
            mContainer.removeView(mHeader);
        }
        super.initCustomView(itemView);
    }

    @Override
    protected void initView(View itemView) {
        mTv_top_game_large_image = itemView.findViewById(R.id.tv_top_game_large_image);
        mTv_top_des_game_large_image = itemView.findViewById(R.id.tv_top_des_game_large_image);
        mImg_close_game_large_image = itemView.findViewById(R.id.img_close_game_large_image);
        mRl_top_game_large_image = itemView.findViewById(R.id.rl_top_game_large_image);
        mRl_bottom_game_large_image = itemView.findViewById(R.id.rl_bottom_game_large_image);
        mTv_title_game_large_image = itemView.findViewById(R.id.tv_title_game_large_image);
        mTv_player_num_game_large_image = itemView.findViewById(R.id.tv_player_num_game_large_image);
        mTv_des_game_large_image = itemView.findViewById(R.id.tv_des_game_large_image);
        mImg_large_game_large_image = itemView.findViewById(R.id.img_large_game_large_image);
        mImg_icon_game_large_image = itemView.findViewById(R.id.img_icon_game_large_image);
        tv_game_play_large_btn = itemView.findViewById(R.id.tv_game_play_large_btn);
        // Adapts the bottom info row's size to the screen, using LinearLayout layout params.
        ScreenAdaptUtil.setAdaptSize(mRl_bottom_game_large_image, LinearLayout.class, -1, 72, 20);
        // Above a font scale of 1.4 the play button gets sizes from getAdaptSizeDp with bases 48
        // and 24; at exactly 1.4 or below, the layout's own size is kept.
        if (ScreenAdaptUtil.getFontScale() > 1.4F) {
            ViewGroup.LayoutParams layoutParams = tv_game_play_large_btn.getLayoutParams();
            layoutParams.width = ScreenAdaptUtil.getAdaptSizeDp(48, 10);
            layoutParams.height = ScreenAdaptUtil.getAdaptSizeDp(24, 5);
            tv_game_play_large_btn.setLayoutParams(layoutParams);
        }
        // With the header disabled the row is hidden and no popup is built, so mListPopupWindow
        // stays null.
        if (!mContainer.getCardConfig().isShow_game_card_header()) {
            mRl_top_game_large_image.setVisibility(View.GONE);
        } else {
            initPopWindow();
        }

    }

    @Override
    protected void updateCustomView() {
        // Binds only while this custom view is the entity's first child; otherwise nothing is
        // loaded or refreshed. loadData must run before refreshView, which reads mCardItemModel.
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    @Override
    protected void refreshView() {
        mTv_top_game_large_image.setText(mQuickCardModel.getName());
        // Setting an empty string clears recommendation text left from an earlier binding of the
        // same views.
        if (!StringUtil.isEmpty(mQuickCardModel.getRecommendWord())) {
            mTv_top_des_game_large_image.setText(mQuickCardModel.getRecommendWord());
        } else {
            mTv_top_des_game_large_image.setText("");
        }
        // The close icon is shown only when showClose equals 1; any other value hides it.
        if (mQuickCardModel.getShowClose() == 1) {
            mImg_close_game_large_image.setVisibility(View.VISIBLE);
        } else {
            mImg_close_game_large_image.setVisibility(View.GONE);
        }
        // Without an item the item views keep whatever they showed before.
        if(mCardItemModel!=null){
            mTv_title_game_large_image.setText(mCardItemModel.getTitle());
            mTv_player_num_game_large_image.setText(mCardItemModel.getPlayerNum());
            mTv_des_game_large_image.setText(mCardItemModel.getDescription());
            tv_game_play_large_btn.setText(mCardItemModel.getButtonActionName());
            // A non-empty label from the card config replaces the item's own button name.
            if(!TextUtils.isEmpty(mContainer.getCardConfig().getBtnActionName())){
                tv_game_play_large_btn.setText(mContainer.getCardConfig().getBtnActionName());
            }
            // The button background is cast to GradientDrawable so its fill can take the
            // configured color while keeping the drawable's shape.
            GradientDrawable background = (GradientDrawable) tv_game_play_large_btn.getBackground();
            background.setColor(mContainer.getCardConfig().getBg_btn_color());
            tv_game_play_large_btn.setTextColor(mContainer.getCardConfig().getTxt_btn_color());
            ((ThemeGlideImageView) mImg_large_game_large_image).xmlLoad(mCardItemModel.getLargeImage());
            ((ThemeGlideImageView) mImg_icon_game_large_image).xmlLoad(mCardItemModel.getImage());
            // The item title doubles as the large image's accessibility description.
            mImg_large_game_large_image.setContentDescription(mCardItemModel.getTitle());
        }
        // Exposure is tracked at fixed position 1 because the card holds a single item; models are
        // set before onExposedUpdate so it sees current data.
        if (mCustomView instanceof IExposedItemView) {
            IExposedItemView exposedView = (IExposedItemView) mCustomView;
            exposedView.setQuickCardModel(mQuickCardModel);
            exposedView.setCardItemModel(mCardItemModel);
            exposedView.setExposedPosition(1);
            exposedView.onExposedUpdate();
        }
    }

    @Override
    protected void loadData() {
        // Only the first entry is used; further entries are ignored.
        List<CardItemModel> contentList = mQuickCardModel.getContent();
        if (contentList != null && contentList.size() > 0) {
            mCardItemModel = contentList.get(0);
        }
    }

    @Override
    public void destroyView() {
        // Each view is null-checked so teardown also works when initView never bound it; the base
        // teardown runs after the listeners are cleared.
        if (mImg_close_game_large_image != null) {
            mImg_close_game_large_image.setOnClickListener(null);
        }
        if (mImg_large_game_large_image != null) {
            mImg_large_game_large_image.setOnClickListener(null);
        }
        if (mRl_bottom_game_large_image != null) {
            mRl_bottom_game_large_image.setOnClickListener(null);
        }
        if (mRl_top_game_large_image != null) {
            mRl_top_game_large_image.setOnClickListener(null);
        }
        if (mListPopupWindow != null) {
            mListPopupWindow.setOnItemClickListener(null);
        }
        if (mCustomView instanceof IExposedItemView) {
            ((IExposedItemView) mCustomView).setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void initListener() {
        // The close icon opens the popup menu rather than closing the card directly.
        mImg_close_game_large_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopupWindow.show();
            }
        });
        View.OnClickListener openItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item loaded, a click does nothing.
                if (mCardItemModel == null) {
                    return;
                }
                // The request carries the item's action URL and a launch entry derived from the
                // card's long place id; the launch also passes the item's minimum platform
                // version, and the click is reported with position 1.
                QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModel.getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, mCardItemModel.getMinPlatformVersion(), request);
                StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModel, 1);

            }
        };
        mImg_large_game_large_image.setOnClickListener(openItem);
        mRl_bottom_game_large_image.setOnClickListener(openItem);
        // The header row opens the card's center link instead of the item, telling the launcher
        // whether that link is a quick game center.
        mRl_top_game_large_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mQuickCardModel.getCenter())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
                // Reports with the container's model rather than mQuickCardModel.
                StatsReporter.getInstance().reportNoticeMoreGameOnclick(mContainer.getQuickCardModel());

            }
        });
        if (mCustomView instanceof IExposedItemView) {
            final IExposedItemView exposedView = (IExposedItemView) mCustomView;
            // The listener is replaced on each update; an exposure is reported only when
            // CardLifeHelper accepts this view as a newly exposed vertical item.
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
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
     * Builds a modal popup holding one close entry, 120 dp wide, anchored to the close icon and
     * offset 10 dp down and 100 dp left.
     */
    private void initPopWindow() {
        mListPopupWindow = new ListPopupWindow(mContext);
        List<String> dataList = new ArrayList<>();
        dataList.add(mContext.getString(R.string.close_item_pop));
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.pop_window_item_text, dataList);
        mListPopupWindow.setAdapter(adapter);
        mListPopupWindow.setWidth(PixelUtil.dp2px(mContext, 120.0F));
        mListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        mListPopupWindow.setVerticalOffset(PixelUtil.dp2px(mContext, 10.0F));
        mListPopupWindow.setHorizontalOffset(-PixelUtil.dp2px(mContext, 100.0F));
        mListPopupWindow.setAnchorView(mImg_close_game_large_image);
        mListPopupWindow.setModal(true);
        mListPopupWindow.setListSelector(mContext.getResources().getDrawable(R.drawable.container_white_radius_10_stroke_1_bg));

        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card listener, if set, receives the container cast to CombineTemplateView;
                // the close is reported and the popup dismissed whether or not a listener exists.
                if (mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClose((CombineTemplateView) mContainer);
                }
                StatsReporter.getInstance().reportCloseOnclick(mQuickCardModel);

                mListPopupWindow.dismiss();
            }
        });
    }

}
