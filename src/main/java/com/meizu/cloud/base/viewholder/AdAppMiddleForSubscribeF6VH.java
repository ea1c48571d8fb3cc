/*
 * Binds a single app card for subscription: icon, background, title, tags, a description line, a
 * subscriber count with sale time, and a subscribe button. update wires click handling and the
 * inherited subscribe helper, and reports an exposure event. It then loads the background image as
 * a palette bitmap so the button can be tinted with its vibrant color. After a subscription,
 * updateSubscribeState2 raises the count locally, redraws the count line and posts a refresh event
 * on the bus carrying the app id, package name and new count.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Target;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppF6Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

public class AdAppMiddleForSubscribeF6VH extends BaseSubcribeVH {

    private RelativeLayout rootLayout;
    public ImageView iconImageView;
    public ImageView backgroundIv;
    public LinearLayout titlelayout;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txtSize;
    public TextView txtInstall;
    public CirProButton btnInstall;
    /**
     * Item from the latest update; updateBtnSate, updateSubscribeState2 and refreshCurrentItem all
     * read its app.
     */
    private AdAppF6Item adAppF6Item;
    private FrameLayout rootFramLayout;
    /**
     * Exposure manager for the hosting fragment, looked up on first update; it stays null when no
     * fragment is found, and uploads then happen directly.
     */
    private IExposureManager manager;

    public AdAppMiddleForSubscribeF6VH(View itemView, Context contex, ViewController viewController) {
        super(itemView, contex, viewController);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        iconImageView = (ImageView) itemView.findViewById(R.id.icon);
        backgroundIv = (ImageView) itemView.findViewById(R.id.img_background);
        titlelayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        tagView = (TagView) itemView.findViewById(R.id.tagView);
        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        txtSize = (TextView) itemView.findViewById(R.id.txt_size);
        txtInstall = (TextView) itemView.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);
        rootFramLayout = (FrameLayout) itemView.findViewById(R.id.rootFramlayout);
    }

    @Override
    public void update(final AbsBlockItem item) {
        final AdAppF6Item adItem = (AdAppF6Item) item;
        if(adItem == null){
            return;
        }
        this.adAppF6Item = adItem;
        // Stores the row's adapter position on the app before any listener is set up.
        adItem.app.click_pos = getAdapterPosition();
        final AppUpdateStructItem app = adItem.app;
        // The manager is looked up before the upload, because uploadItemExposureEvent chooses its
        // path by whether a manager exists.
        initExposureManager(app);
        uploadItemExposureEvent(app, getAdapterPosition());
        btnInstall.setTag(app.package_name);
        rootFramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });
        bindView(context, app);
        // The helper gets the listener before the layouts and listeners are attached, and the
        // subscribed flag is read back only after updateSubscribeState has run.
        subscribeUtil.setOnChildClickListener(onChildClickListener);
        subscribeUtil.addSubscriptionLayouts(app.id, btnInstall, rootLayout);
        subscribeUtil.setRootLayoutListener(adItem.app, getAdapterPosition(), 0);
        subscribeUtil.setInstallBtnListener(adItem.app, getAdapterPosition());
        subscribeUtil.updateSubscribeState(app.id, adItem.app.isPublished);
        // Caches the helper's subscribed answer on the app itself.
        adItem.app.isSubscribed = subscribeUtil.isAlreadySubscribed(app.id);
        super.update(item);
        // Requests full ARGB_8888 decoding so the colors sampled for the palette come from
        // full-color pixels.
        final RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
        // The target is the install button, so the request is tied to that view; the bitmap is
        // never drawn, and only its palette is used.
        GlideApp.with(context).as(PaletteBitmap.class).load(app.back_image)
                .apply(options).into(new ViewTarget<CirProButton, PaletteBitmap>(btnInstall) {

            @Override
            public void onResourceReady(@NonNull final PaletteBitmap resource,
                @Nullable Transition<? super PaletteBitmap> transition) {
                // The vibrant swatch of the background image becomes the button color.
                int currentColor = PaletteUtil.getColorForTarget(Target.VIBRANT, resource.palette);
                subscribeUtil.updateSubscribeButton(viewController, app, currentColor);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load still updates the button, passing -1 in place of a sampled color.
                subscribeUtil.updateSubscribeButton(viewController, app, -1);
            }
        });
    }

    /**
     * 初始化曝光对象
     */
    private void initExposureManager(AppUpdateStructItem appUpdateStructItem) {
        // Created at most once per holder; later updates reuse the existing manager.
        if (manager == null) {
            // Finds the fragment in the main container using the page type derived from the app's
            // cur_page.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil
                    .convertPageTypeViaPageName(appUpdateStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * 上传应用曝光事件
     */
    private void uploadItemExposureEvent(@NonNull final AppUpdateStructItem item, final int posVer) {
         // With a manager, the upload is handed to it and runs when it calls exposure(); without
         // one, the upload runs immediately.
         if (manager != null) {
             manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {

                 @Override
                 public void exposure() {
                    realUploadExposureEvent(item, posVer);
                 }
             });
         } else {
             realUploadExposureEvent(item, posVer);
         }
    }

    private void realUploadExposureEvent(AppUpdateStructItem item, int posVer) {
        // Items already flagged as exposed are skipped, so rebinding the same app does not upload
        // again.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, posVer);
        }
    }

    @Override
    public void updateBtnSate(String packageName) {
        // Matches the given string only against the app's name field, and only after update has
        // stored an item.
        if (adAppF6Item != null && !TextUtils.isEmpty(packageName) && viewController != null &&
            adAppF6Item.app.name.equals(packageName)){
            viewController.changeViewDisplay(adAppF6Item.app, null, false, btnInstall);
        }
    }

    @Override
    public boolean setParallaxAnim(MzRecyclerView recyclerView) {
        // Returns false, so this card takes no part in the parallax effect.
        return false;
    }

    public void bindView(Context context, AppUpdateStructItem data) {
        // Clears both bitmaps first, so a recycled holder does not show the previous app's images
        // while new ones load or when a field is null.
        this.iconImageView.setImageBitmap(null);
        this.backgroundIv.setImageBitmap(null);
        if(data != null) {
            if(data.icon != null) {
                ImageUtil.load(data.icon, this.iconImageView);
            }

            if(data.back_image != null) {
                ImageUtil.load(data.back_image, this.backgroundIv);
            }

            this.txtTitle.setText(data.name);
            this.tagView.setTags(data.name, data.tags);
            this.tagView.setVisibility(View.VISIBLE);
            this.txtDesc.setVisibility(View.VISIBLE);
            // Uses recommend_desc when it is non-empty. Otherwise it joins up to the first three
            // custom tags with two spaces, e.g. ["RPG","Online"] gives "RPG  Online". With no tags
            // it falls back to category_name.
            if(!TextUtils.isEmpty(data.recommend_desc)) {
                this.txtDesc.setText(data.recommend_desc);
            } else if(data.tags != null && data.tags.custom != null && data.tags.custom.size() > 0) {
                if (data.tags.custom.size() == 1){
                    this.txtDesc.setText(data.tags.custom.get(0));
                } else if (data.tags.custom.size() == 2) {
                    this.txtDesc.setText(String.format("%s  %s", data.tags.custom.get(0), data.tags.custom.get(1)));
                } else {
                    this.txtDesc.setText(String.format("%s  %s  %s", data.tags.custom.get(0), data.tags.custom.get(1),
                            data.tags.custom.get(2)));
                }
            } else {
                this.txtDesc.setText(!TextUtils.isEmpty(data.recommend_desc) ? data.recommend_desc: data.category_name);
            }

            // The formatted count is inserted into the subscribe_number string, and that text is
            // passed with the raw count through formatLessThan1000ForSubscribe, which returns the
            // final text.
            String result = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil
                    .formatAppDownloadCountsForSubscribe(context, data.subscribe_count));
            result = FormatUtil.formatLessThan1000ForSubscribe(context, data.subscribe_count, result);

            String saleTime = "";
            // A sale_time of 0 shows no sale time; any other value shows the formatted time
            // followed by the subscription_sale_time suffix.
            if (data.sale_time != 0) {
                saleTime = FormatUtil.formatSubscribeSaleTime(data.sale_time) + context.getResources()
                                .getString(R.string.subscription_sale_time);
            }
            // Count and sale time are joined by two spaces, so an empty sale time leaves trailing
            // spaces.
            this.txtInstall.setText(String.format("%s  %s", result, saleTime));

        }
    }

    /**
     * Sets the top padding to the block_layout_margin_top dimension when needExtraMarginTop is
     * true and to 0 otherwise, keeping the other three sides.
     */
    private void updateLayoutMargins(Context context, AdAppF6Item adAppF6Item) {
        if (context != null && adAppF6Item != null && rootFramLayout != null) {
            if (adAppF6Item.needExtraMarginTop) {
                rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(),
                        (int) context.getResources().getDimension(R.dimen.block_layout_margin_top),
                        rootFramLayout.getPaddingRight(), rootFramLayout.getPaddingBottom());
            } else {
                rootFramLayout.setPadding(rootFramLayout.getPaddingLeft(), 0,
                        rootFramLayout.getPaddingRight(), rootFramLayout.getPaddingBottom());
            }
        }
    }

    @Override
    protected void updateSubscribeState2(int status) {
        // Adds one to the cached count so the new subscriber shows at once, then rebuilds the line
        // with the same formatting as bindView.
        adAppF6Item.app.subscribe_count += 1;
        String result = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil
            .formatAppDownloadCountsForSubscribe(context, adAppF6Item.app.subscribe_count));
        result = FormatUtil.formatLessThan1000ForSubscribe(context, adAppF6Item.app.subscribe_count, result);
        AppUpdateStructItem subscribedApp = adAppF6Item.app;
        String saleTime = subscribedApp.sale_time != 0 ? FormatUtil.formatSubscribeSaleTime(subscribedApp.sale_time)
                + context.getResources().getString(R.string.subscription_sale_time) : "";
        txtInstall.setText(String.format("%s  %s", result, saleTime));
        adAppF6Item.app.subscribe_count = adAppF6Item.app.subscribe_count;
        // Posted after the count is raised, so the event carries the new value.
        refreshCurrentItem();
    }

    /**
     * Builds a SubscribeRefreshEvent from the current item's id, package name and updated count,
     * and posts it through Bus.get().
     */
    private void refreshCurrentItem() {
        SubscribeRefreshEvent subscribeRefreshEvent = new SubscribeRefreshEvent();
        subscribeRefreshEvent.id = adAppF6Item.app.id;
        subscribeRefreshEvent.packageName = adAppF6Item.app.package_name;
        subscribeRefreshEvent.subscribedCount = adAppF6Item.app.subscribe_count;
        Bus.get().post(subscribeRefreshEvent);
    }
}
