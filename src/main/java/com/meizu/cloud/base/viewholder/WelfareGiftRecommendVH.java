/*
 * Binds the first gift of a welfare gift block into a single recommendation card: that entry
 * supplies an icon, a background image drawn onto the root layout, a name, a gift-count line and a
 * click handler. Each bind also records an exposure. A fragment-scoped exposure manager is looked
 * up from the context and cached, and when it is present it receives a callback that performs the
 * upload; without it, the upload runs at once. Click and exposure both refresh the item's install
 * status from the package manager before reporting. Both fall back to the page name
 * "Page_welfare_gift" when the item has none.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.GlideApp;
import com.ruiwei.rv.gamecenter.R;

public class WelfareGiftRecommendVH extends BaseVH {
    private Context context;
    private ConstraintLayout root;
    private ImageView icon;
    private TextView title;
    private TextView amount;

    /**
     * Cached after the first successful lookup; it stays null while no matching welfare fragment
     * is found, so later binds retry the lookup.
     */
    private IExposureManager manager;

    public WelfareGiftRecommendVH(View view, @NonNull Context context) {
        super(view, context);
        this.context = context;
        initView(view);
    }

    private void initExposureManager(WelfareGiftStructItem item) {
        if (manager == null) {
            // The page type comes from the item's current page name, and the fragment is searched
            // for in the main container for that type.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void initView(View view) {
        root = view.findViewById(R.id.root);
        icon = view.findViewById(androidx.media.R.id.icon);
        title = view.findViewById(androidx.media.R.id.title);
        amount = view.findViewById(R.id.amount);
    }

    /**
     * Left empty because the card's views hold no download state to refresh.
     */
    @Override
    public void updateBtnSate(String downloadUrl) {

    }

    @Override
    public void update(AbsBlockItem item) {
        WelfareRownColnGiftItem welfareRownColnGiftItem = (WelfareRownColnGiftItem) item;
        // Only the first struct item is shown. A missing or empty list leaves the views as they
        // were, including any click listener from a previous bind.
        if (welfareRownColnGiftItem == null || welfareRownColnGiftItem.appStructItems == null || welfareRownColnGiftItem.appStructItems.size() <= 0)
            return;
        final WelfareGiftStructItem gift = welfareRownColnGiftItem.appStructItems.get(0);

        // The manager has to be resolved before the upload so the upload can be routed through it
        // instead of being sent immediately.
        initExposureManager(gift);
        uploadExposureEvent(gift,0);
        if (gift != null) {
            if (gift.img_url != null) {
                ImageUtil.load(gift.img_url, icon, ImageUtil.RADIUS_CORNER_8);
            }
            if (gift.back_image != null) {
                // Placeholder, fallback and error all use the default image, and FitCenter scales
                // the background to fit inside the card.
                RequestOptions options = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(ImageUtil.defaultImage())
                        .fallback(ImageUtil.defaultImage())
                        .error(ImageUtil.defaultImage())
                        .transform(new FitCenter());
                // A custom ViewTarget is needed because the drawable becomes the background of a
                // ConstraintLayout, not the content of an ImageView.
                GlideApp.with(context).load(gift.back_image).apply(options).into(new ViewTarget<ConstraintLayout, Drawable>(root) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        root.setBackground(resource);
                    }
                });
            }
            title.setText(gift.name);
            // The gift count fills the format placeholder in the welfare_total_gifts string.
            amount.setText(String.format(context.getString(R.string.welfare_total_gifts), gift.getGiftCount()));
            // The listener captures this bind's gift, so each rebind replaces it with one for the
            // new item.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpToWelfareDetailEvent jumpToDetailEvent = new JumpToWelfareDetailEvent();
                    jumpToDetailEvent.id = String.valueOf(gift.id);
                    jumpToDetailEvent.structItem = gift;
                    Bus.get().post(jumpToDetailEvent);

                    // Install status is recomputed on every click: 1 when the package manager
                    // returns info for package_name, 0 otherwise.
                    PackageInfo info = PackageManagerHelper.queryPackageInfoByPackageName(context, gift.package_name);
                    if (null != info)
                        gift.setInstallStatus(1);
                    else
                        gift.setInstallStatus(0);
                    UxipUploader.uploadUxipWelfareGiftClickEvent(gift,
                            !TextUtils.isEmpty(gift.cur_page) ? gift.cur_page : "Page_welfare_gift");
                }
            });
        }
    }

    /**
     * With a manager, the upload is handed over as a callback and its timing is left to the
     * manager; otherwise the event is uploaded at once.
     */
    private void uploadExposureEvent(@NonNull WelfareGiftStructItem item, int pos) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, pos);
                }
            });
        } else {
            realUploadExposureEvent(item, pos);
        }
    }

    private void realUploadExposureEvent(@NonNull WelfareGiftStructItem item, int pos) {
        // Items whose is_uxip_exposured flag is set are not reported.
        if (!item.is_uxip_exposured) {
            if (TextUtils.isEmpty(item.cur_page)) {
                item.cur_page = "Page_welfare_gift";
            }
            // pos_ver is the 1-based adapter position, so the holder at position 0 reports 1.
            item.pos_ver = getAdapterPosition() + 1;
            PackageInfo info = PackageManagerHelper.queryPackageInfoByPackageName(context, item.package_name);
            if (null != info)
                item.setInstallStatus(1);
            else
                item.setInstallStatus(0);
            // pos is always 0 here, because update only shows and reports the first gift.
            UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, pos);
        }
    }
}
