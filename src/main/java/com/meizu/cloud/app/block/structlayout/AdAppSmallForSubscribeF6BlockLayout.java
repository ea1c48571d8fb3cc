/*
 * Renders the same small card layout as the plain ad-app card, but for a subscribable app: in
 * place of size and install count it shows a subscriber count and, when one is set, a sale time.
 * updateView first runs the base class update, then stores the item and registers the install
 * button and card in the base maps under the app id. It then binds text and images, attaches
 * listeners through base helpers, and syncs the subscribe state and button. Each call to
 * updateSubscribedCountView raises the stored count, redraws the text and posts a
 * SubscribeRefreshEvent through Bus.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.BaseStarRateWidget;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class AdAppSmallForSubscribeF6BlockLayout extends BaseSubscribeBlockLayout<AdAppF6Item> {

    public ImageView mIconImageView;

    public ImageView mBackgroundIv;

    public LinearLayout mTitlelayout;

    public TextView mTxtTitle;
    public TagView mTagView;

    public TextView mTxtDesc;

    public TextView mTxtSize;

    public TextView mTxtScore;

    public TextView mTxtInstall;

    public CirProButton btnInstall;

    public BaseStarRateWidget mStarRateWidget;

    private RelativeLayout mRootLayout;

    private FrameLayout mRootFramLayout;

    /**
     * Last item passed to updateView; updateSubscribedCountView and refreshCurrentItem read it and
     * change its app.
     */
    private AdAppF6Item mAdAppF6Item;

    public AdAppSmallForSubscribeF6BlockLayout() {
        super();
    }

    public AdAppSmallForSubscribeF6BlockLayout(Context context, AdAppF6Item item) {
        super(context, item);
    }


    @Override
    public View createView(Context context, AdAppF6Item item) {
        // The base createView runs first but its returned view isn't used; the card's own inflated
        // layout is what gets returned.
        super.createView(context, item);
        View view = inflate(context, R.layout.block_ad_app_small_f6_layout);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        mIconImageView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        mBackgroundIv = (ImageView) view.findViewById(R.id.img_background);
        mTitlelayout = (LinearLayout) view.findViewById(R.id.layout_title);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTagView = (TagView) view.findViewById(R.id.tagView);
        mTxtDesc = (TextView) view.findViewById(R.id.txt_desc);
        mTxtSize = (TextView) view.findViewById(R.id.txt_size);
        mTxtScore = (TextView) view.findViewById(R.id.txt_score);
        mTxtInstall = (TextView) view.findViewById(R.id.txt_install);
        mStarRateWidget = (BaseStarRateWidget) view.findViewById(R.id.star);
        btnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mRootFramLayout = (FrameLayout) view.findViewById(R.id.rootFramlayout);
        return view;
    }

    @Override
    public void updateView(Context context, AdAppF6Item item, ViewController viewController, int position) {
        // The base update runs before the null check, so it is also called with a null item.
        super.updateView(context, item, viewController, position);
        if(item == null) return ;
        updateLayoutMargins(context, item);
        mAdAppF6Item = item;
        // The button and card are registered under the app id before the subscribe-state calls
        // below, which look them up by that same id.
        mInstallBtns.put(item.app.id, btnInstall);
        mVerLayouts.put(item.app.id, mRootLayout);
        item.app.click_pos = position;
        AppUpdateStructItem baseStructItem = item.app;
        btnInstall.setTag(baseStructItem.package_name);
        // Text and images are bound before listeners and subscribe state are applied.
        bindView(context, baseStructItem, viewController);
        setInstallBtnListener(item.app, position);
        setRootLayoutListener(item.app, position, 0);
        // The model's isPublished flag drives the subscribe state, and the button is then updated
        // for the same id.
        updateSubscribeState(item.app.id, item.app.isPublished);
        updateSubscribeButton(item.app.id, viewController, baseStructItem);
    }

    public void bindView(Context context, AppUpdateStructItem item, ViewController viewController) {
        if(item == null) return ;
        mIconImageView.setImageBitmap(null);
        mBackgroundIv.setImageBitmap(null);
        if(item.icon != null) {
            ImageUtil.load(item.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if(item.back_image != null) {
            ImageUtil.load(item.back_image, mBackgroundIv, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name, item.tags);
        mTagView.setVisibility(View.VISIBLE);
        mStarRateWidget.setVisibility(View.GONE);
        mTxtScore.setVisibility(View.GONE);
        mTxtDesc.setVisibility(View.VISIBLE);
        // Unlike the plain ad card, a non-empty recommend_desc wins regardless of style. Example:
        // an empty recommend_desc with tags [A, B] gives "A  B".
        if(!TextUtils.isEmpty(item.recommend_desc)) {
            mTxtDesc.setText(item.recommend_desc);
        } else if(item.tags != null && item.tags.custom != null && item.tags.custom.size() > 0) {
            if (item.tags.custom.size() == 1)
                mTxtDesc.setText(item.tags.custom.get(0));
            else if (item.tags.custom.size() == 2)
                mTxtDesc.setText(String.format("%s  %s", item.tags.custom.get(0), item.tags.custom.get(1)));
            else if (item.tags.custom.size() >= 3)
                mTxtDesc.setText(String.format("%s  %s  %s", item.tags.custom.get(0), item.tags.custom.get(1), item.tags.custom.get(2)));
        } else {
            // recommend_desc is already known to be empty here, so this branch shows
            // category_name.
            mTxtDesc.setText(!TextUtils.isEmpty(item.recommend_desc) ? item.recommend_desc : item.category_name);
        }
        // Size is hidden because the install line shows subscribers instead.
        mTxtSize.setVisibility(View.GONE);
        // subscribe_number is a format string filled with the formatted count.
        // formatLessThan1000ForSubscribe receives the raw count together with that text and
        // returns the string that is displayed.
        String totalDownloads = String.format(mContext.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(mContext, item.subscribe_count));
        String lessThan1000 = FormatUtil.formatLessThan1000ForSubscribe(mContext, item.subscribe_count, totalDownloads);
        // A sale_time of 0 gives no time text, so the line becomes the count followed by two
        // spaces.
        String time = item.sale_time != 0 ? FormatUtil.formatSubscribeSaleTime(item.sale_time) + mContext.getResources().getString(R.string.subscription_sale_time) : "";
        mTxtInstall.setText(String.format("%s  %s", lessThan1000, time));
    }

    @Override
    protected void updateLayoutMargins(Context context, AdAppF6Item item) {
        // Leaves the padding unchanged until the frame exists and both inputs are non-null.
        if (context == null || item == null || mRootFramLayout == null) return;

        // Only the top padding changes; the other three sides are read back and kept.
        if (item.needExtraMarginTop) {
            //设置top间距
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.block_layout_margin_top), mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
        } else {
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), 0, mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
        }

    }

    /**
     * Needs a prior updateView, because mAdAppF6Item is null before the first bind. Each call
     * raises the stored count by one, writes the new text into mTxtInstall, then posts the count.
     */
    @Override
    protected void updateSubscribedCountView(int publishCount) {
        AppUpdateStructItem app = mAdAppF6Item.app;
        // app is the stored item's own model object, so the raised count persists for later binds
        // and for the event.
        app.subscribe_count = app.subscribe_count + 1;

        // Builds the text the same way bindView does, but from the raised count.
        String totalDownloads = String.format(mContext.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(mContext, app.subscribe_count));
        String lessThan1000 = FormatUtil.formatLessThan1000ForSubscribe(mContext, app.subscribe_count, totalDownloads);
        String time = app.sale_time != 0 ? FormatUtil.formatSubscribeSaleTime(app.sale_time) + mContext.getResources().getString(R.string.subscription_sale_time) : "";
        mTxtInstall.setText(String.format("%s  %s", lessThan1000, time));

        mAdAppF6Item.app.subscribe_count = app.subscribe_count;
        // The event is posted only after the view already shows the new count.
        refreshCurrentItem();
    }

    /**
     * Builds a SubscribeRefreshEvent from the stored item's id, package name and current count and
     * posts it through Bus.get(); this needs mAdAppF6Item to have been set by updateView.
     */
    private void refreshCurrentItem() {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = mAdAppF6Item.app.id;
        event.packageName = mAdAppF6Item.app.package_name;
        event.subscribedCount = mAdAppF6Item.app.subscribe_count;
        Bus.get().post(event);
    }

    @Override
    public boolean setListviewParallaxAnim(FlymeListView flymeListView, View backgroundTransparentView) {
        // Only with a list: the top padding is set to zero and the gap moves to the icon's top
        // margin, and the method returns true.
        if(flymeListView != null) {
            mRootFramLayout.setPadding(mRootFramLayout.getPaddingLeft(), 0, mRootFramLayout
                    .getPaddingRight(), mRootFramLayout.getPaddingBottom());
            ViewGroup.LayoutParams layoutParams = mIconImageView.getLayoutParams();
            if(layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)layoutParams).topMargin = flymeListView.getResources().getDimensionPixelOffset(R.dimen.block_layout_margin_top);
            }
            // Registers the icon for parallax with parallax_offset_top2 negated and
            // parallax_offset_bottom2 as is.
            flymeListView.addAnimateView(mIconImageView, backgroundTransparentView,
                    -flymeListView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2),
                    flymeListView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom2));
            return true;
        }
        return false;
    }

}
