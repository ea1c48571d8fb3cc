/*
 * Shows a single-row entry for an app open to subscription. createView inflates the layout and
 * caches its child views, so it must run before updateView. updateView registers the install
 * button and root layout with the base class under the item id. It then wires the listeners, fills
 * in the icon, name, subscriber count, sale time and description, and refreshes the subscribe
 * state and button. When a subscription is reported, updateSubscribedCountView raises the stored
 * count, rewrites the count text and posts a SubscribeRefreshEvent on the Bus.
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

import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class SingleRowForSubscribeBlockLayout extends BaseSubscribeBlockLayout<SingleRowAppItem> {

    public ImageView mIconImageView;  //图标

    public LinearLayout mTitlelayout;
    public TextView mTxtTitle;   //游戏名称
    public TagView mTagView;
    public TextView mSubscribeNumberTxt;  //预约数量 日期
    public TextView mCategoryTxt; //推荐描述或分类

    private CirProButton btnInstall;//包括下载和安装
    public TextView mTxtInstall;

    private RelativeLayout mRootLayout;
    private AnimatorUtil mAnimatorUtil = new AnimatorUtil();
    private int mAnimIndex = 0;
    /**
     * Holds the item last bound by updateView; updateSubscribedCountView and refreshCurrentItem
     * read it, so they need a prior updateView with a non-null item.
     */
    private SingleRowAppItem mSingleRowAppItem;

    public SingleRowForSubscribeBlockLayout() {
    }

    public SingleRowForSubscribeBlockLayout(Context context, SingleRowAppItem singleRowAppItem) {
        super(context, singleRowAppItem);
    }

    @Override
    public View createView(Context context, SingleRowAppItem singleRowAppItem) {
        super.createView(context, singleRowAppItem);
        View view = inflate(context, R.layout.block_single_row_for_subscribe_view);
        mRootLayout = view.findViewById(R.id.relativeLayout);
        mIconImageView = view.findViewById(R.id.icon);
        mTitlelayout = view.findViewById(R.id.layout_title);
        mTxtTitle = view.findViewById(R.id.txt_title);
        mTagView = view.findViewById(R.id.tagView);
        mSubscribeNumberTxt = view.findViewById(R.id.txt_desc);
        mCategoryTxt = view.findViewById(R.id.txt_size);
        mTxtInstall = view.findViewById(R.id.txt_install);
        btnInstall = view.findViewById(R.id.btnInstall);
        mAnimIndex = 0;
        return view;
    }

    @Override
    public void updateView(Context context, SingleRowAppItem singleRowAppItem, ViewController viewController, final int click_pos) {
        super.updateView(context, singleRowAppItem, viewController, click_pos);
        // The base class is updated before this check, so it also receives a null item.
        if (singleRowAppItem == null) return;
        updateLayoutMargins(context, singleRowAppItem);
        // Both maps are keyed by item id, so rebinding the same id replaces the earlier entries
        // with this layout's views.
        mInstallBtns.put(singleRowAppItem.getId(), btnInstall);
        mVerLayouts.put(singleRowAppItem.getId(), mRootLayout);
        // bindView and updateSubscribedCountView read mContext, so it must be set before bindView
        // runs.
        this.mContext = context;
        // The click position is written onto the app object itself, so the listeners and later
        // readers of that item see the latest position.
        singleRowAppItem.app.click_pos = click_pos;
        final AppUpdateStructItem structItem = singleRowAppItem.app;
        mSingleRowAppItem = singleRowAppItem;
        setRootLayoutListener(structItem, click_pos, 0);
        btnInstall.setTag(structItem.package_name);
        setInstallBtnListener(structItem, click_pos);
        bindView(context, structItem, viewController);
        updateSubscribeState(singleRowAppItem.getId(), mSingleRowAppItem.app.isPublished);
        updateSubscribeButton(singleRowAppItem.getId(), viewController, structItem);
    }

    public void bindView(Context context, AppUpdateStructItem item, ViewController viewController) {
        if (mIconImageView != null) {
            ImageUtil.load(item.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(item.name);
        mSubscribeNumberTxt.setVisibility(View.VISIBLE);
        // The count string is built by putting the formatted count into the subscribe_number
        // template. The raw count and that string then go to formatLessThan1000ForSubscribe, and
        // its result is what appears.
        String countFormat = mContext.getResources().getString(R.string.subscribe_number);
        String subscribe_number = String.format(countFormat,
                FormatUtil.formatAppDownloadCountsForSubscribe(mContext, item.subscribe_count));
        String countStr = FormatUtil.formatLessThan1000ForSubscribe(mContext, item.subscribe_count, subscribe_number);
        // A sale_time of 0 means no sale date; the sale part is then empty and the text ends in
        // two trailing spaces after the count.
        String saleTime = item.sale_time != 0 ?
                FormatUtil.formatSubscribeSaleTime(item.sale_time)
                        + mContext.getResources().getString(R.string.subscription_sale_time) : "";
        mSubscribeNumberTxt.setText(String.format("%s  %s", countStr, saleTime));

        // The recommendation text wins over the category name; a null or empty recommendation
        // falls back to the category.
        if (!TextUtils.isEmpty(item.recommend_desc)) {
            mCategoryTxt.setText(item.recommend_desc);
        } else {
            mCategoryTxt.setText(item.category_name);
        }
    }

    @Override
    protected void updateLayoutMargins(Context context, SingleRowAppItem singleRowAppItem) {
        if (singleRowAppItem != null && context != null && mRootLayout != null) {
            if (singleRowAppItem.needExtraMarginTop) {
                // The cast requires the root layout's parent to supply FrameLayout.LayoutParams,
                // otherwise a ClassCastException is thrown; the margin is changed in place on the
                // existing params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
                layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.block_layout_margin_top);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
                layoutParams.topMargin = 0;
            }
        }
    }

    @Override
    protected void updateSubscribedCountView(int subscribeState) {
        // The pre-increment both updates the stored count and yields the new value, so 999 becomes
        // 1000 before formatting. Unlike bindView, the rewritten text shows only the count and
        // drops the sale time.
        int subscribedCount = ++mSingleRowAppItem.app.subscribe_count;
        String subscribe = String.format(mContext.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(mContext, subscribedCount));

        subscribe = FormatUtil.formatLessThan1000ForSubscribe(mContext, subscribedCount, subscribe);
        mSubscribeNumberTxt.setText(subscribe);

        mSingleRowAppItem.app.subscribe_count = subscribedCount;

        refreshCurrentItem();

    }

    private void refreshCurrentItem() {
        // The event carries the app id, package name and the already incremented count, and it is
        // posted on the process-wide bus returned by Bus.get().
        SubscribeRefreshEvent subscribeRefreshEvent = new SubscribeRefreshEvent();
        subscribeRefreshEvent.id = mSingleRowAppItem.app.id;
        subscribeRefreshEvent.packageName = mSingleRowAppItem.app.package_name;
        subscribeRefreshEvent.subscribedCount = mSingleRowAppItem.app.subscribe_count;

        Bus.get().post(subscribeRefreshEvent);
    }
}
