/*
 * Same mid-sized ad card as the plain F6 block, but for apps with a subscribe state: the
 * mTxtInstall line shows the subscriber count and sale time. It builds on
 * BaseSubscribeBlockLayout. updateView registers this card's install button and root layout in the
 * base maps mInstallBtns and mVerLayouts under the app id, then has the base set the subscribe
 * state and button. The item from the latest updateView is kept in mAdAppF6Item.
 * updateSubscribedCountView uses it to raise the count, redraw the line and post a
 * SubscribeRefreshEvent on the Bus.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.common.widget.FlymeListView;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class AdAppMiddleForSubscribeF6BlockLayout extends BaseSubscribeBlockLayout<AdAppF6Item> {

    public ImageView mIconImageView;
    public ImageView mBackgroundIv;
    public LinearLayout mTitlelayout;
    public TextView mTxtTitle;
    public TagView mTagView;
    public TextView mTxtDesc;
    public TextView mTxtSize;
    public TextView mTxtInstall;
    public CirProButton btnInstall;
    private RelativeLayout mRootLayout;
    private FrameLayout mRootFramLayout;
    /**
     * Item from the most recent updateView. updateSubscribedCountView and refreshCurrentItem read
     * it and throw NullPointerException if no item has been bound yet.
     */
    private AdAppF6Item mAdAppF6Item;

    public AdAppMiddleForSubscribeF6BlockLayout() {

    }

    public AdAppMiddleForSubscribeF6BlockLayout(Context context, AdAppF6Item structItem) {
        super(context, structItem);
    }

    @Override
    public View createView(Context context, final AdAppF6Item structItem) {
        // The base createView runs first and the view it returns is ignored; this block returns
        // its own inflated layout.
        super.createView(context, structItem);
        View v = inflate(context, R.layout.block_ad_app_middle_f6_layout);
        mRootLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
        mIconImageView = (ImageView) v.findViewById(androidx.media.R.id.icon);
        mBackgroundIv = (ImageView) v.findViewById(R.id.img_background);
        mTitlelayout =  (LinearLayout)v.findViewById(R.id.layout_title);
        mTxtTitle = (TextView) v.findViewById(R.id.txt_title);
        mTagView = (TagView) v.findViewById(R.id.tagView);
        mTxtDesc = (TextView) v.findViewById(R.id.txt_desc);
        mTxtSize = (TextView) v.findViewById(R.id.txt_size);
        mTxtInstall = (TextView) v.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) v.findViewById(R.id.btnInstall);
        mRootFramLayout = (FrameLayout) v.findViewById(R.id.rootFramlayout);

        return v;
    }

    @Override
    public void updateView(Context context, final AdAppF6Item structItem, final ViewController viewController, final int position) {
        // The base update runs before the null checks below, so it also receives null items.
        super.updateView(context, structItem, viewController, position);
        if (structItem == null || structItem.app == null) {
            return;
        }
        updateLayoutMargins(context, structItem);
        mAdAppF6Item = structItem;
        // Keyed by app id so the inherited subscribe logic can reach this card's button and layout
        // by id.
        mInstallBtns.put(structItem.app.id, btnInstall);
        mVerLayouts.put(structItem.app.id, mRootLayout);
        structItem.app.click_pos=position;
        final AppUpdateStructItem item = structItem.app;
        btnInstall.setTag(item.package_name);
        bindView(context, item, viewController);
        // setInstallBtnListener is inherited; this file gives the install button no listener of
        // its own.
        setInstallBtnListener(structItem.app, position);
        updateSubscribeState(structItem.app.id, structItem.app.isPublished);
        updateSubscribeButton(structItem.app.id, viewController, item);
        mRootFramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnChildClickListener != null) {
                    // isSubscribed is read from the base's state map at click time, so the
                    // listener also sees a subscribe made after binding.
                    item.isSubscribed = mCurrentStates.get(item.id) != STATE_NOT_SUBSCRIBE;
                    mOnChildClickListener.onClickApp(item, position, 0);
                }
            }
        });
    }

    public void bindView(Context context, AppUpdateStructItem item, ViewController viewController){
        mIconImageView.setImageBitmap(null);
        mBackgroundIv.setImageBitmap(null);
        if(item.icon!=null) {
            ImageUtil.load(item.icon,mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        if(item.back_image!=null){
            ImageUtil.load(item.back_image,mBackgroundIv, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mTagView.setTags(item.name,item.tags);
        mTagView.setVisibility(View.VISIBLE);
        mTxtDesc.setVisibility(View.VISIBLE);
        // Unlike the plain F6 block, a non-empty recommend_desc is used whatever the style.
        if (!TextUtils.isEmpty(item.recommend_desc)) {
            mTxtDesc.setText(item.recommend_desc);
        } else if (item.tags != null && item.tags.custom != null && item.tags.custom.size() > 0) {
            if(item.tags.custom.size()==1){
                mTxtDesc.setText(item.tags.custom.get(0));
            }
            else if(item.tags.custom.size()==2){
                mTxtDesc.setText(String.format("%s  %s",item.tags.custom.get(0),item.tags.custom.get(1)));
            }
            else if(item.tags.custom.size()>=3){
                mTxtDesc.setText(String.format("%s  %s  %s",item.tags.custom.get(0),item.tags.custom.get(1),item.tags.custom.get(2)));
            }
        }else{
            // Reached only when recommend_desc is empty, so this shows category_name.
            mTxtDesc.setText(!TextUtils.isEmpty(item.recommend_desc) ? item.recommend_desc : item.category_name);
        }
        // The count is formatted into the subscribe_number string. formatLessThan1000ForSubscribe
        // then receives both the count and that text, and its result is what gets shown.
        String subscribeCount = String.format(mContext.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(mContext, item.subscribe_count));
        subscribeCount = FormatUtil.formatLessThan1000ForSubscribe(mContext, item.subscribe_count, subscribeCount);
        // A sale_time of 0 gives an empty string, and the line then ends with the two separator
        // spaces.
        String saleTime = (item.sale_time != 0) ?
                (FormatUtil.formatSubscribeSaleTime(item.sale_time)+mContext.getResources().getString(R.string.subscription_sale_time)) : "";
        mTxtInstall.setText(String.format("%s  %s", subscribeCount, saleTime));
    }

    /**
     * The count argument is never read; the stored subscribe_count goes up by exactly one. The new
     * text is written to the count line, mTxtInstall, and then broadcast. Requires updateView to have set
     * mAdAppF6Item.
     */
    @Override
    protected void updateSubscribedCountView(int count) {
        AppUpdateStructItem item = mAdAppF6Item.app;
        // For example, 999 becomes 1000, and the text below is rebuilt the same way as in
        // bindView.
        item.subscribe_count += 1;
        String subscribeCount = String.format(mContext.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(mContext, item.subscribe_count));
        subscribeCount = FormatUtil.formatLessThan1000ForSubscribe(mContext, item.subscribe_count, subscribeCount);
        String saleTime = (item.sale_time != 0) ?
                (FormatUtil.formatSubscribeSaleTime(item.sale_time)+mContext.getResources().getString(R.string.subscription_sale_time)) : "";
        mTxtInstall.setText(String.format("%s  %s", subscribeCount, saleTime));
        mAdAppF6Item.app.subscribe_count = item.subscribe_count;
        // The posted event carries the incremented count.
        refreshCurrentItem();
    }

    @Override
    protected void updateLayoutMargins(Context context, AdAppF6Item structItem) {

    }

    @Override
    public boolean setListviewParallaxAnim(FlymeListView listView, View contentView) {
        if (listView != null) {
            listView.addAnimateView(mRootLayout, contentView,
                -listView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2),
                listView.getContext().getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top2));
            return true;
        }
        return false;
    }

    /**
     * Posts the bound app's id, package name and current subscribe count on the shared Bus, for
     * any listener of SubscribeRefreshEvent that shows the same app.
     */
    private void refreshCurrentItem() {
        SubscribeRefreshEvent masterRefreshEvent = new SubscribeRefreshEvent();
        masterRefreshEvent.id = mAdAppF6Item.app.id;
        masterRefreshEvent.packageName = mAdAppF6Item.app.package_name;
        masterRefreshEvent.subscribedCount = mAdAppF6Item.app.subscribe_count;
        Bus.get().post(masterRefreshEvent);
    }
}
