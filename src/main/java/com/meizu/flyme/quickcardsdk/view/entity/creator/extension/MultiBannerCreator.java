/*
 * Shows a card's items either as one full-width banner image or as a multi-item banner head view,
 * chosen by how many items remain after the model's show-max limit. initView finds both
 * containers, and loadData fills one and hides the other. refreshView resumes the banner head
 * view, and exposedView reports exposure only for a visible single banner. destroyView clears the
 * package's expose style, releases the head view and unhooks the image click before delegating to
 * the base class.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.entity.listener.BannerOnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.F8BannerHeadView;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedBannerItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class MultiBannerCreator extends BaseCustomCreator {
    private static final String TAG = "MultiBannerCreator";
    private F8BannerHeadView mF8BannerHeadView;

    private ViewGroup mSingleBannerView;
    private ThemeGlideImageView mImageView;
    private ExposedBannerItemView mSingleItemView;

    @Override
    protected void initView(View view) {
        mF8BannerHeadView = (F8BannerHeadView) view.findViewById(R.id.f8_bannerview_headview);

        mSingleBannerView = view.findViewById(R.id.f8_single_banner_itemview);
    }

    @Override
    public void exposedView() {
        // mSingleItemView is set only by the single-item branch of loadData, so in the multi-item
        // layout this does nothing.
        if (mSingleItemView != null && mSingleItemView.getVisibility() == View.VISIBLE) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mSingleItemView);
        }
    }

    @Override
    protected void loadData() {
        int size = mQuickCardModel.getContent().size();
        List<CardItemModel> cardItemModelList = null;
        // A show max of 0 means no limit. For example, 5 items with a show max of 3 keep items 0
        // to 2, and 2 items with a show max of 3 keep both.
        if (mQuickCardModel.getShowMax() != 0 && size > mQuickCardModel.getShowMax()) {
            cardItemModelList = mQuickCardModel.getContent().subList(0, mQuickCardModel.getShowMax());//如果MaxNum不为0，且ContentSize比MaxNum大，则取子集
        } else {
            cardItemModelList = mQuickCardModel.getContent();//不是单个banner情况下 未指定最大展示数量 size可能会很大
        }
        // The single item is read from the full content list, which gives the same element as the
        // trimmed list because the sublist always starts at 0.
        if (cardItemModelList.size() == 1) {//视图展示一个
            mF8BannerHeadView.setVisibility(View.GONE);
            mSingleBannerView.setVisibility(View.VISIBLE);
            final CardItemModel cardItemModel = mQuickCardModel.getContent().get(0);
            // A fresh item view and image view are built on each load, and removeAllViews drops
            // any previous one; exposed position 1 matches the position passed to
            // reportGameIconOnclick.
            mSingleItemView = new ExposedBannerItemView(mContext);
            mSingleItemView.setQuickCardModel(mQuickCardModel);
            mSingleItemView.setCardItemModel(cardItemModel);
            mSingleItemView.setExposedPosition(1);
            mSingleItemView.setClickable(true);
            mSingleBannerView.removeAllViews();
            mSingleBannerView.addView(mSingleItemView);
            mImageView = new ThemeGlideImageView(mContext);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setNightAlpha(0.5f);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(mContext, 139)));
            // This later call replaces CENTER_CROP, so the image is drawn with FIT_XY at the 139
            // dp height.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The load listener is given the item view, so the image load result is reported to
            // the banner item that holds it.
            mImageView.load(cardItemModel.getLargeImage(), R.drawable.game_icon_placeholder_bg, PixelUtil.dp2px(mContext, 10), new BannerOnGlideLoadListener(mSingleItemView));
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                            .deepLink(cardItemModel.getActionUrl())
                            .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                            .build();
                    QuickAppHelper.launch(mContext, cardItemModel.getMinPlatformVersion(), quickAppRequest);
                    StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, cardItemModel, 1);
                }
            });
            mSingleItemView.setClickable(true);
            mSingleItemView.addContentView(mImageView, false);
            // The exposure state is updated only after the image has been added as the item's
            // content.
            mSingleItemView.onExposedUpdate();
        } else {
            mF8BannerHeadView.setVisibility(View.VISIBLE);
            mSingleBannerView.setVisibility(View.GONE);
            // The expose style is registered under the package name, and destroyView clears it
            // under the same key.
            ExposedHelper.getInstance().addExposeStyle(mQuickCardModel.getPackageName());
            mF8BannerHeadView.bindCards(mQuickCardModel, cardItemModelList);
        }
    }

    @Override
    protected void refreshView() {
        // Resumes the head view even when the single banner branch hid it.
        mF8BannerHeadView.resumeBanner();
    }

    @Override
    public void destroyView() {
        // mQuickCardModel must still be set here, because the expose style is cleared by its
        // package name before the views are released.
        ExposedHelper.getInstance().clear(mQuickCardModel.getPackageName());
        if (mF8BannerHeadView != null) {
            mF8BannerHeadView.release();
        }
        if (mImageView != null) {
            mImageView.setOnClickListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void updateCustomView() {

    }

    @Override
    protected void initListener() {

    }
}
