/*
 * Renders a large advertisement card for an app that users can subscribe to, and keeps its
 * subscribe state and count in step. createView inflates the card and caches its child views, so
 * it must run before updateView. updateView binds one item's images, texts, tag and listeners, and
 * registers the card's views under the item id in maps inherited from the base layout. When the
 * subscribed count changes, the card increments its own stored count and broadcasts it on the
 * event bus.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class AdAppBigForSubscribeBlockLayout extends BaseSubscribeBlockLayout<AdAppBigItem> {

    private LinearLayout mAdAppBigView;

    private ImageView mBigImageView;
    private CirProButton mInstallBtn;
    private ImageView mIconImageView;
    private TextView mAppNameTv;
    private TextView mAppRecomTv;
    private TextView mTagView;

    /**
     * Last item passed to updateView; the count-update path reads and changes its nested struct
     * item.
     */
    private AdAppBigItem mItem;

    public AdAppBigForSubscribeBlockLayout(Context pContext, AdAppBigItem pItem) {
        super(pContext, pItem);
    }

    /**
     * Leaves every view field null until createView is called.
     */
    public AdAppBigForSubscribeBlockLayout(){

    }

    @Override
    public View createView(Context pContext, AdAppBigItem pItem) {
        super.createView(pContext, pItem);
        View itemView = inflate(pContext, R.layout.block_ad_app_big_layout);
        mAdAppBigView = (LinearLayout) itemView.findViewById(R.id.block_ad_app_big_view);
        mBigImageView = (ImageView) itemView.findViewById(R.id.block_ad_app_big_iv);
        mIconImageView = (ImageView) itemView.findViewById(R.id.block_ad_app_big_icon);
        mAppNameTv = (TextView) itemView.findViewById(R.id.ad_app_name);
        mAppRecomTv = (TextView) itemView.findViewById(R.id.ad_app_recom);
        mInstallBtn = (CirProButton) itemView.findViewById(R.id.btnInstall);
        mTagView = (TextView) itemView.findViewById(R.id.image_tag);
        return itemView;
    }

    /**
     * Empty override, so the inflated layout's own margins are kept.
     */
    @Override
    protected void updateLayoutMargins(Context pContext, AdAppBigItem pAdAppBigItem) {

    }

    @Override
    public void updateView(Context pContext, AdAppBigItem pAdAppBigItem, ViewController pViewController, int pClickPosition) {
        super.updateView(pContext, pAdAppBigItem, pViewController, pClickPosition);
        mContext = pContext;
        // Stored before the null check, so mItem always reflects the latest call even when binding
        // stops early.
        this.mItem = pAdAppBigItem;
        if (pAdAppBigItem == null || pAdAppBigItem.mAppAdBigStructItem == null)
            return;
        // Registered under the item id before updateSubscribeState and updateSubscribeButton run,
        // which are passed the same id.
        mVerLayouts.put(pAdAppBigItem.mAppAdBigStructItem.id, mAdAppBigView);
        mInstallBtns.put(pAdAppBigItem.mAppAdBigStructItem.id, mInstallBtn);

        AppAdBigStructItem appAdBigStructItem = pAdAppBigItem.mAppAdBigStructItem;
        updateSubscribeState(appAdBigStructItem.id, appAdBigStructItem.isPublished);
        updateSubscribeButton(appAdBigStructItem.id, pViewController, appAdBigStructItem);
        // The game-center context shows back_image as the banner, while other contexts show
        // img_url.
        if (XCenterContext.isGameCenter(pContext)) {
            ImageUtil.load(appAdBigStructItem.back_image, mBigImageView, ImageUtil.RADIUS_CORNER_8);
        } else {
            ImageUtil.load(appAdBigStructItem.img_url, mBigImageView, ImageUtil.RADIUS_CORNER_8);
        }
        ImageUtil.load(appAdBigStructItem.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        // The tag is shown only when both its text and its color string are non-empty; otherwise
        // it is hidden with GONE.
        if (!TextUtils.isEmpty(appAdBigStructItem.tag) && !TextUtils.isEmpty(appAdBigStructItem.tag_color)) {
            mTagView.setText(appAdBigStructItem.tag);
            // The theme color is the fallback: an unparsable value such as "red-ish" makes
            // parseColor throw, so the warning is logged and the tag keeps the theme color.
            int color = pContext.getResources().getColor(R.color.theme_color);
            try {
                color = Color.parseColor(appAdBigStructItem.tag_color);
            } catch (Exception e) {
                Timber.w(e);
            }
            mTagView.setBackgroundColor(color);
            mTagView.setVisibility(View.VISIBLE);
        } else {
            mTagView.setVisibility(View.GONE);
        }
        mAppNameTv.setText(appAdBigStructItem.name);
        mAppRecomTv.setText(appAdBigStructItem.recommend_desc);
        // The install button carries the package name as its view tag.
        mInstallBtn.setTag(appAdBigStructItem.package_name);
        setInstallBtnListener(appAdBigStructItem, pClickPosition);
        setRootLayoutListener(appAdBigStructItem, pClickPosition, 0);
    }

    @Override
    protected void updateSubscribedCountView(int pCount) {
        // Adds one to the stored count and does not use pCount; for example, a count of 41 becomes
        // 42 and is then broadcast.
        mItem.mAppAdBigStructItem.subscribe_count ++;
        refreshCurrentItem();
    }

    /**
     * Posts the item's id, package name and current subscribed count, so receivers can match the
     * event to this app and refresh it.
     */
    private void refreshCurrentItem(){
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = mItem.mAppAdBigStructItem.id;
        event.packageName = mItem.mAppAdBigStructItem.package_name;
        event.subscribedCount = mItem.mAppAdBigStructItem.subscribe_count;
        Bus.get().post(event);
    }
}
