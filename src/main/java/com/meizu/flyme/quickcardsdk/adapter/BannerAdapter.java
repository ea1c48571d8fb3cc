/*
 * Supplies pages for a banner view pager: each CardItemModel becomes an ExposedBannerItemView
 * wrapping a full-width image that loads the item's large image. setItems copies the list in, and
 * getCount and createView read it by position. Every created page is kept in bannerViews so
 * release can detach listeners from all of them. A single click listener, set separately, is
 * invoked from the image's click with the page view, the item and its position. The context is
 * held weakly, so pages are only built while it is still alive.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.view.entity.listener.BannerOnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedBannerItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v4.view.BannerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BannerViewPager.BannerViewPagerAdapter {
    private List<CardItemModel> items;
    private QuickCardModel quickCardModel;
    /**
     * Held weakly so the adapter does not keep the context alive; createView checks it again on
     * each call.
     */
    private WeakReference<Context> contextRef;
    /**
     * Every page built by createView, kept only so release can undo their listeners.
     */
    private List<ExposedBannerItemView> bannerViews;
    private OnBannerItemClickListener clickListener;

    public BannerAdapter(Context context, QuickCardModel quickCardModel) {
        contextRef = new WeakReference<>(context);
        items = new ArrayList<>();
        bannerViews = new ArrayList<>();
        this.quickCardModel = quickCardModel;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not reach the pager; nothing is notified here.
     */
    public void setItems(List<CardItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public View createView(int position) {
        // If the context has been collected, no page is built and null is returned.
        if (contextRef.get() != null) {
            final CardItemModel item = items.get(position);
            final ExposedBannerItemView bannerView = new ExposedBannerItemView(contextRef.get());
            final ExposedHelper exposedHelper = ExposedHelper.getInstance();
            exposedHelper.addPkg(quickCardModel.getPackageName(), item.getRpkPackageName());
            bannerView.setQuickCardModel(quickCardModel);
            bannerView.setCardItemModel(item);
            // Exposure positions are 1-based: the page at index 0 is reported as 1.
            bannerView.setExposedPosition(position + 1);

            ThemeGlideImageView imageView = new ThemeGlideImageView(contextRef.get());
            // Fills the width and is 139 dp tall, converted to pixels for the current screen
            // density.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PixelUtil.dp2px(contextRef.get(), 139)));
            imageView.setNightAlpha(0.5f);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(item.getTitle());

            imageView.load(item.getLargeImage(), R.drawable.game_icon_placeholder_bg,
                    PixelUtil.dp2px(contextRef.get(), 10),
                    new BannerOnGlideLoadListener(bannerView));
            // The page is tagged with its 0-based index.
            bannerView.setTag(position);
            bannerView.addContentView(imageView, true);
            bannerView.onExposedUpdate();
            bannerView.setExposedAssistant(
                    new OnExposedAssistantIml(quickCardModel.getPackageName(), item.getRpkPackageName()));

            // The listener field is read when the click happens, not when the page is built, so a
            // listener set after pages exist still takes effect.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bannerView, item, position);
                    }
                }
            });
            bannerView.setClickable(true);
            bannerViews.add(bannerView);
            return bannerView;
        }
        return null;
    }

    /**
     * Hides every tracked page and removes its exposure assistant and content click listener, then
     * drops the listener and the page list; release must be the last call, since it sets
     * bannerViews to null and createView adds to it.
     */
    public void release() {
        for (ExposedBannerItemView bannerView : bannerViews) {
            bannerView.setVisibility(View.GONE);
            bannerView.setExposedAssistant(null);
            if (bannerView.getContentChildView() != null) {
                bannerView.getContentChildView().setOnClickListener(null);
            }
        }
        clickListener = null;
        bannerViews.clear();
        bannerViews = null;
    }

    public interface OnBannerItemClickListener<D> {
        void onItemClick(View view, D data, int position);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.clickListener = listener;
    }
}
